/*
 * Holds one member who can be picked as a recipient of a bulk text message. It keeps names, mobile
 * number and source, plus a selection flag for the pick list, all as plain values with unchecked
 * getters and setters.
 */
package com.elritra.superadvise.model.home.work.sms.manage;

/**
 * 群发短信可选的会员
 */
public class SendMember {

    private String id;
    private String realname;
    private String nickname;
    private String mobile;
    private String data_from; // 会员来源
    /**
     * Starts false on every new instance, so a freshly built list shows no row selected until
     * setCheck is called for that row.
     */
    private boolean check; // 列表选择状态

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
