/*
 * Represents one advisor in the member-filter list, with identity fields, the number of members
 * under them and a flag for list selection. showName() picks the first non-empty of three name
 * fields for display.
 */
package com.elritra.superadvise.model.home.base.mine.member;

import android.text.TextUtils;

/**
 * 客户顾问（导购），会员筛选时选择
 */
public class Advise {
    private String id;
    private String realname;
    private String nickname;
    private String user_name;
    private String headimg;
    /**
     * A String, not a number, so any arithmetic or sorting on it has to parse it first.
     */
    private String count_membership; //名下会员数
    /**
     * False until setCheck(true) is called; the list toggles it per row.
     */
    private boolean check;           //列表里是否选中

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

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getCount_membership() {
        return count_membership;
    }

    public void setCount_membership(String count_membership) {
        this.count_membership = count_membership;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Like UserInfo.showName: realname, else nickname, else user_name.
     */
    public String showName() {
        // realname and nickname are tested with TextUtils.isEmpty, but user_name is returned
        // unchecked, so it may be null or "". Example: realname null, nickname "" and user_name
        // "u01" gives "u01".
        return !TextUtils.isEmpty(realname) ? realname : (!TextUtils.isEmpty(nickname) ? nickname : user_name);
    }
}
