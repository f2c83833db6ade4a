/*
 * Holds one member-maintenance record: the member's identity, avatar and grade, and the record's
 * date, title, remark and status, all kept as server strings. showName() and grade() are the only
 * methods with logic, each choosing a fallback when a field is empty.
 */
package com.elritra.superadvise.model.home.base.maintain.record;

import android.text.TextUtils;

/**
 * 会员维护记录
 */
public class Maintain {
    private String id;
    private String membership_id;
    private String realname;
    private String nickname;
    private String avatar;
    private String gradename;   //会员等级
    /**
     * A String, not a Date, so it is shown as received and never formatted here.
     */
    private String record_date; //维护日期
    private String title;
    private String remark;
    /**
     * An unparsed string; no method here maps it to display text.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMembership_id() {
        return membership_id;
    }

    public void setMembership_id(String membership_id) {
        this.membership_id = membership_id;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGradename() {
        return gradename;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }

    public String getRecord_date() {
        return record_date;
    }

    public void setRecord_date(String record_date) {
        this.record_date = record_date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 真实姓名，没有时用昵称
     */
    public String showName() {
        // Only realname is checked; if it is null or "", nickname is returned unchecked, so both
        // empty gives back the nickname value itself. Example: realname "" and nickname "x1" gives
        // "x1".
        return TextUtils.isEmpty(realname) ? nickname : realname;
    }

    /**
     * 会员等级，没有时显示"暂无"
     */
    public String grade() {
        // Unlike showName, the fallback is a fixed text, so this never returns null or "".
        return TextUtils.isEmpty(gradename) ? "暂无" : gradename;
    }
}
