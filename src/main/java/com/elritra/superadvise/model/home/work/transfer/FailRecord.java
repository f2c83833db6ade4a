/*
 * Describes one customer whose transfer failed: avatar, name, account type and the failure reason,
 * with showType turning the type into a display label.
 */
package com.elritra.superadvise.model.home.work.transfer;

/**
 * 转接失败的客户
 */
public class FailRecord {

    private String avatar;
    private String name;
    private int type; // 1 微信 2 企业微信
    private String faileMsg; // 转接失败原因

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFaileMsg() {
        return faileMsg;
    }

    public void setFaileMsg(String faileMsg) {
        this.faileMsg = faileMsg;
    }

    /**
     * Only type 1 gets the first label; any other value, including 2 and an unset 0, gets the
     * second.
     */
    public String showType() {
        return type == 1 ? "@微信" : "@企业微信";
    }
}
