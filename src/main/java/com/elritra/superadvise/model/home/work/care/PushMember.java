package com.elritra.superadvise.model.home.work.care;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 会员中心推送明细
 */
public class PushMember {

    private String membership_id;
    private String nickname;
    private String realname;
    private String mobile;
    private String headimgurl;
    private String msg_type; // 消息类型
    private String msg_content;
    private String tmpl_type;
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

    public String getTmpl_type() {
        return tmpl_type;
    }

    public void setTmpl_type(String tmpl_type) {
        this.tmpl_type = tmpl_type;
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
        if (!TextUtils.isEmpty(nickname)) return nickname;
        if (!TextUtils.isEmpty(realname)) return realname;
        return mobile;
    }

    public String getTitle() {
        return msg_type;
    }

    public int getImage() {
        return icon(tmpl_type);
    }

    public String getStatusText() {
        return "推送成功";
    }

    public int getStatusColor() {
        return R.color.care_run3;
    }

    /**
     * 模板类型对应的图标（与 CareRecord.careIcon 一致）
     */
    static int icon(String type) {
        if (TextUtils.isEmpty(type)) return R.mipmap.default_image;
        switch (type) {
            case "6":
                return R.mipmap.care_birthday;
            case "7":
            case "8":
            case "9":
                return R.mipmap.care_mark;
            case "10":
            case "11":
                return R.mipmap.care_holiday;
            default:
                return R.mipmap.default_image;
        }
    }

    public static List<PushMember> parse(JSONArray array) {
        if (array == null) return new ArrayList<>();
        return array.toJavaList(PushMember.class);
    }
}
