/*
 * Holds the fields shared by care and invite SMS push records and derives the display name, status
 * text and status color from them. Status text and color both branch on send_status in the same
 * order: empty first, then "0", then anything else, so each state gets a matching label and color.
 */
package com.elritra.superadvise.model.home.work.care;

import android.text.TextUtils;

import com.elritra.superadvise.R;

import java.util.Date;

/**
 * 短信推送明细的共有部分（关怀与邀约共用）
 */
public class PushSMSItem {

    private String membershipId;
    private String nickname;
    private String realname;
    private String mobile;
    private String msg_type;
    private String content;
    private String send_status; // 空:待发送 0:发送成功 其他:失败
    private String errdesc; // 失败原因
    private Date createDate;

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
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

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSend_status() {
        return send_status;
    }

    public void setSend_status(String send_status) {
        this.send_status = send_status;
    }

    public String getErrdesc() {
        return errdesc;
    }

    public void setErrdesc(String errdesc) {
        this.errdesc = errdesc;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getShowName() {
        // Falls back from nickname to real name to mobile. An empty nickname counts as missing,
        // but the mobile is returned as is, even if it is null.
        if (!TextUtils.isEmpty(nickname)) return nickname;
        if (!TextUtils.isEmpty(realname)) return realname;
        return mobile;
    }

    /**
     * The title is the raw message type, with no lookup.
     */
    public String getTitle() {
        return msg_type;
    }

    public String getStatusText() {
        // Empty is checked before "0", so a null status reads as pending and never as failed.
        if (TextUtils.isEmpty(send_status)) return "待发送";
        if ("0".equals(send_status)) return "发送成功";
        // Any other code shows the server's failure reason, which may itself be null.
        return errdesc;
    }

    public int getStatusColor() {
        // Pending gets care_run2, success gets care_run3 and failure gets text_money; e.g. "3"
        // gives text_money.
        if (TextUtils.isEmpty(send_status)) return R.color.care_run2;
        if ("0".equals(send_status)) return R.color.care_run3;
        return R.color.text_money;
    }
}
