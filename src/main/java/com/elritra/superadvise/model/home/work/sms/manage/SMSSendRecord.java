package com.elritra.superadvise.model.home.work.sms.manage;

import java.util.Date;

/**
 * 短信发送记录
 */
public class SMSSendRecord {

    private String id;
    private String amount; // 发送人数
    private String total; // 消耗条数
    private String content;
    private Date sendDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getSendDate() {
        return sendDate;
    }

    public void setSendDate(Date sendDate) {
        this.sendDate = sendDate;
    }
}
