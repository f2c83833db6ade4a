/*
 * Send history row that extends the sent message with how many people received it and how many
 * messages it used.
 */
package com.elritra.superadvise.model.home.work.sms.manage;

/**
 * 短信发送记录
 */
public class SMSSendRecord extends SMSDetail {

    /**
     * Both counts are strings, so sums or comparisons need parsing first.
     */
    private String amount; // 发送人数
    private String total; // 消耗条数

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
}
