/*
 * Clerk account for SMS top-up, with id, real name, mobile and avatar. SMSObject extends this
 * class to add a remaining SMS count, so changes here reach that class too.
 */
package com.elritra.superadvise.model.home.work.sms.manage;

/**
 * 短信充值账号（店员）
 */
public class Account {

    private String id;
    private String real_name;
    private String mobile;
    private String headimg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }
}
