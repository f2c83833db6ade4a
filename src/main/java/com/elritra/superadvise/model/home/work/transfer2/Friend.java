/*
 * Base record for a customer in the transfer screens: id, name, avatar, account type and list
 * selection, all as plain fields with unchecked setters.
 */
package com.elritra.superadvise.model.home.work.transfer2;

/**
 * 企业微信客户（好友）
 */
public class Friend {

    private String userid; // 客户ID
    private String name;
    private String avatar;
    /**
     * The subclass in the transfer package reads this and treats every value other than 1 as the
     * second kind.
     */
    private int type; // 1 微信 2 企业微信
    /**
     * Defaults to false and changes only through setCheck.
     */
    private boolean check; // 列表选择状态

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
