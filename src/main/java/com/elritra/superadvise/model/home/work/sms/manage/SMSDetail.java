/*
 * One sent SMS, with id, text and send time. SMSSendRecord extends this class with recipient and
 * usage counts.
 */
package com.elritra.superadvise.model.home.work.sms.manage;

import java.util.Date;

/**
 * 短信发送详情
 */
public class SMSDetail {

    private String id;
    private String content;
    private Date sendDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
