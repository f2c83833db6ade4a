/*
 * Clerk who can be given SMS quota, with id, name, avatar, remaining count and a list selection
 * flag. It does not extend Account, though it repeats that class's id, real_name and headimg
 * fields.
 */
package com.elritra.superadvise.model.home.work.sms.manage;

/**
 * 可分配短信的店员
 */
public class SMSClerk {

    private String id;
    private String real_name;
    private String headimg;
    /**
     * As an int, a missing count reads as 0.
     */
    private int number; // 剩余短信条数
    /**
     * Starts false on each newly built clerk.
     */
    private boolean check; // 列表选择状态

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

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
