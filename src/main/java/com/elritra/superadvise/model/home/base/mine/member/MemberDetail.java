/*
 * Holds a member as used both in lists and on the detail page: identity, contact, grade, source,
 * registration date, tags and a list selection flag. The display methods derive text or a resource
 * id from these fields: showName with its orMobile switch, dataFrom and dataFrom2 for the source,
 * registerDate for the formatted date, and gradeRes for a grade icon matched by substring. None of
 * them change state; only the setters do.
 */
package com.elritra.superadvise.model.home.base.mine.member;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.DateUtil;

import java.util.Date;

/**
 * 会员（列表项与详情）
 */
public class MemberDetail {
    private String id;
    private String membership_id;
    private String realname;
    private String nickname;
    private String mobile;
    private String email;
    private String avatar;
    /**
     * avatar and headimgurl are two separate image fields; nothing here chooses between them.
     */
    private String headimgurl;
    private Date birthday;
    private String memberGradeName;  //钻石会员、铂金会员、黄金会员……
    private String data_from;        //来源
    private Date register_date;      //注册时间
    private boolean exclusiveMember; //是否专属会员
    private String remark;
    private String memo;
    /**
     * Kept as a raw fastjson JSONArray; the element order noted beside it is not checked here.
     */
    private JSONArray personal_tag;  //个人标签，依次为品类、款式、价格
    /**
     * Selection state for list use, false until setCheck(true).
     */
    private boolean check;           //列表里是否选中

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getMemberGradeName() {
        return memberGradeName;
    }

    public void setMemberGradeName(String memberGradeName) {
        this.memberGradeName = memberGradeName;
    }

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    public Date getRegister_date() {
        return register_date;
    }

    public void setRegister_date(Date register_date) {
        this.register_date = register_date;
    }

    public boolean isExclusiveMember() {
        return exclusiveMember;
    }

    public void setExclusiveMember(boolean exclusiveMember) {
        this.exclusiveMember = exclusiveMember;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public JSONArray getPersonal_tag() {
        return personal_tag;
    }

    public void setPersonal_tag(JSONArray personal_tag) {
        this.personal_tag = personal_tag;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Shorthand for showName(true), so the mobile is the last fallback.
     */
    public String showName() {
        return showName(true);
    }

    /**
     * Realname, else nickname, else (when orMobile) the mobile. The data page shows the mobile
     * in its own row and passes false.
     */
    public String showName(boolean orMobile) {
        if (!TextUtils.isEmpty(realname)) {
            return realname;
        }
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        }
        // With orMobile false and both names empty the result is null, which callers must handle;
        // with true the mobile is returned even if it is itself null or "".
        return orMobile ? mobile : null;
    }

    /**
     * 来源，没有时为"无"
     */
    public String dataFrom() {
        // Only the missing case is replaced; any non-empty value, even whitespace, is shown as is.
        return TextUtils.isEmpty(data_from) ? "无" : data_from;
    }

    public String dataFrom2() {
        // Builds on dataFrom, so the label is never left bare: a null data_from gives "来源：无".
        return "来源：" + dataFrom();
    }

    public String registerDate() {
        // Date only, without time; "无" goes to DateUtil.date2Str as its third argument, and the
        // "注册时间：" label is always prepended.
        return "注册时间：" + DateUtil.date2Str(register_date, "yyyy-MM-dd", "无");
    }

    /**
     * The grade icon for a diamond, platinum or gold member, 0 for any other grade.
     */
    public int gradeRes() {
        // A null or empty grade name has no icon.
        if (TextUtils.isEmpty(memberGradeName)) {
            return 0;
        }
        // Checks run in the order diamond, platinum, gold and match by substring, so "黄金会员" gives
        // member_gold, and a name holding two of these words gets the first match.
        if (memberGradeName.contains("钻石")) {
            return R.mipmap.member_diamond;
        }
        if (memberGradeName.contains("铂金")) {
            return R.mipmap.member_platinum;
        }
        if (memberGradeName.contains("黄金")) {
            return R.mipmap.member_gold;
        }
        // Any grade without the three words also gets 0, so callers must treat 0 as no icon.
        return 0;
    }
}
