/*
 * Holds the member and message fields shared by push records and works out what a record row
 * shows: a display name chosen from three fields, the message type as the title, and a fixed
 * success status with its colour resource.
 */
package com.elritra.superadvise.model.home.work.care;

import android.text.TextUtils;

import com.elritra.superadvise.R;

import java.util.Date;

/**
 * 推送明细中会员中心与微信推送共有的部分（关怀与邀约共用）
 */
public class PushItem {

    private String membership_id;
    private String nickname;
    private String realname;
    private String mobile;
    private String headimgurl;
    private String msg_type; // 消息类型
    private String msg_content;
    private Date create_date;

    public String getMembership_id() {
        return membership_id;
    }

    public void setMembership_id(String membership_id) {
        this.membership_id = membership_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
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

    /**
     * 显示名：昵称，其次姓名，再次手机号
     */
    public String getShowName() {
        // isEmpty treats null and "" alike, so an empty nickname falls through: nickname "" and
        // realname "A" give "A". The mobile is returned without a check, so the result is null or
        // empty when all three fields are missing.
        if (!TextUtils.isEmpty(nickname)) return nickname;
        if (!TextUtils.isEmpty(realname)) return realname;
        return mobile;
    }

    public String getTitle() {
        return msg_type;
    }

    public String getStatusText() {
        // The same text for every record; none of the fields changes it.
        return "推送成功";
    }

    public int getStatusColor() {
        // Returns a colour resource id, not a colour value, so the caller must resolve it through
        // the resources before using it.
        return R.color.care_run3;
    }
}
