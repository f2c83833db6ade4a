package com.elritra.superadvise.model.home.work.care;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 短信推送明细
 */
public class PushSMS {

    private String membershipId;
    private String nickname;
    private String realname;
    private String mobile;
    private String headimgurl;
    private String msg_type;
    private String content;
    private String tmpl_type;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTmpl_type() {
        return tmpl_type;
    }

    public void setTmpl_type(String tmpl_type) {
        this.tmpl_type = tmpl_type;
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
        if (!TextUtils.isEmpty(nickname)) return nickname;
        if (!TextUtils.isEmpty(realname)) return realname;
        return mobile;
    }

    public String getTitle() {
        return msg_type;
    }

    public int getImage() {
        return PushMember.icon(tmpl_type);
    }

    public String getStatusText() {
        if (TextUtils.isEmpty(send_status)) return "待发送";
        if ("0".equals(send_status)) return "发送成功";
        return errdesc;
    }

    public int getStatusColor() {
        if (TextUtils.isEmpty(send_status)) return R.color.care_run2;
        if ("0".equals(send_status)) return R.color.care_run3;
        return R.color.text_money;
    }

    public static List<PushSMS> parse(JSONArray array) {
        if (array == null) return new ArrayList<>();
        return array.toJavaList(PushSMS.class);
    }
}
