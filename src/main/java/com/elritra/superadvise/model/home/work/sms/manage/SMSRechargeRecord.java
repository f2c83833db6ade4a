/*
 * Top-up history row with avatar, user name, status code, message count, amount and creation time.
 * SMSRecord extends this class without adding anything.
 */
package com.elritra.superadvise.model.home.work.sms.manage;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 短信充值记录
 */
public class SMSRechargeRecord {

    private String image; // 头像
    private String user_name;
    /**
     * As a primitive int, a record without a status reads as 0, the under-review code. Codes
     * outside the listed ones, such as 3 or -2, count as closed.
     */
    private int status; // -1 待支付 0 审核中 1 充值成功 2 充值失败 其他 订单关闭
    private int remain; // 充值条数
    private BigDecimal money; // 金额（元）
    private Date createDate;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
