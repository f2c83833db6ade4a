package com.elritra.superadvise.model.home.base.activity;

import android.text.TextUtils;

import java.util.Date;

/**
 * 活动预约消息
 */
public class SubscribeMessage {
    private String id;
    private String realname;
    private String nickname;
    private String msg_content; //消息内容
    private Date create_date;
    private boolean check;      //列表里是否选中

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

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public Date getCreate_date() {
        return create_date;
    }

    public void setCreate_date(Date create_date) {
        this.create_date = create_date;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * 预约人：真实姓名，没有时用昵称
     */
    public String showName() {
        return TextUtils.isEmpty(realname) ? nickname : realname;
    }
}
