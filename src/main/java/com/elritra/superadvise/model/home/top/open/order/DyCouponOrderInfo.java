/*
 * Carries the order linked to a coupon; fastjson maps the snake_case keys order_no, real_name and
 * pay_date onto the fields, while mobile uses its own name. The string getters turn null into an
 * empty string and store it, whereas getPayDate can return null.
 */
package com.elritra.superadvise.model.home.top.open.order;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

public class DyCouponOrderInfo {

    @JSONField(name = "order_no")
    private String orderNo;

    @JSONField(name = "real_name")
    private String realName;

    private String mobile;

    @JSONField(name = "pay_date")
    private Date payDate;

    public String getOrderNo() {
        if (orderNo == null) {
            setOrderNo("");
        }
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getRealName() {
        if (realName == null) {
            setRealName("");
        }
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobile() {
        if (mobile == null) {
            setMobile("");
        }
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Date getPayDate() {
        return payDate;
    }

    public void setPayDate(Date payDate) {
        this.payDate = payDate;
    }
}
