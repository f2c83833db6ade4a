/*
 * Adds a remaining SMS count to the inherited clerk account fields.
 */
package com.elritra.superadvise.model.home.work.sms.manage;

/**
 * 短信发送对象（店员）
 */
public class SMSObject extends Account {

    private int number; // 剩余短信条数

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
