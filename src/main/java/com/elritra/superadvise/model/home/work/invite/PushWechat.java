package com.elritra.superadvise.model.home.work.invite;

import android.text.TextUtils;

import com.elritra.superadvise.R;

import java.util.Date;

/**
 * 邀约微信推送明细
 */
public class PushWechat {

    private String membership_id;
    private String nickname;
    private String realname;
    private String mobile;
    private String headimgurl;
    private String msg_type;
    private String msg_content;
    private String invite_type;
    private String status; // 空:待发送 0:成功 其他:失败
    private String result; // 推送结果描述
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

    public String getInvite_type() {
        return invite_type;
    }

    public void setInvite_type(String invite_type) {
        this.invite_type = invite_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Date getCreate_date() {
        return create_date;
    }

    public void setCreate_date(Date create_date) {
        this.create_date = create_date;
    }

    public String getShowName() {
        if (!TextUtils.isEmpty(nickname)) return nickname;
        if (!TextUtils.isEmpty(realname)) return realname;
        return mobile;
    }

    public String getTitle() {
        return msg_type;
    }

    public int getImage() {
        return PushMember.icon(invite_type);
    }

    public String getStatusText() {
        return result;
    }

    public int getStatusColor() {
        if (TextUtils.isEmpty(status)) return R.color.care_run2;
        if ("0".equals(status)) return R.color.care_run3;
        return R.color.text_money;
    }
}
