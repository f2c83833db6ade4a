/*
 * Clerk profile as returned by the server, plus a list selection flag. The join_sys text is split
 * on each call to tell which of the four systems the clerk has joined. The gender code is resolved
 * against a supplied Gender list, with a blank Gender returned when nothing matches.
 */
package com.elritra.superadvise.model.home.work.clerk.manage;

import android.text.TextUtils;

import com.elritra.superadvise.model.picker.Gender;

import java.util.List;

/**
 * 店员详情
 */
public class ClerkDetail {

    private String id;
    private String realname;
    private String gender; // 性别代码，见 Gender
    private String mobile;
    private String account;
    private String headimg;
    private int count_membership; // 所属会员数
    private boolean is_enabled;
    private String join_sys; // 加入的系统，逗号分隔：crm,cus,shop,pos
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public int getCount_membership() {
        return count_membership;
    }

    public void setCount_membership(int count_membership) {
        this.count_membership = count_membership;
    }

    /**
     * The doubled prefix keeps the bean property name, taken from setIs_enabled, equal to the
     * field name is_enabled.
     */
    public boolean isIs_enabled() {
        return is_enabled;
    }

    public void setIs_enabled(boolean is_enabled) {
        this.is_enabled = is_enabled;
    }

    public String getJoin_sys() {
        return join_sys;
    }

    public void setJoin_sys(String join_sys) {
        this.join_sys = join_sys;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Splits on commas, trims each part and compares ignoring case. For example, "CRM, shop" makes
     * isCRM and isSHOP true and isPOS false. A null or empty join_sys means no system at all.
     */
    private boolean joined(String sys) {
        if (TextUtils.isEmpty(join_sys)) return false;
        for (String s : join_sys.split(",")) {
            if (sys.equalsIgnoreCase(s.trim())) return true;
        }
        return false;
    }

    public boolean isCRM() {
        return joined("crm");
    }

    public boolean isCUS() {
        return joined("cus");
    }

    public boolean isSHOP() {
        return joined("shop");
    }

    public boolean isPOS() {
        return joined("pos");
    }

    /**
     * 在性别列表里找出本店员的性别；找不到时给一个空的性别（名称为空）
     */
    public Gender gender(List<Gender> genders) {
        // A null list is treated the same as an empty one.
        if (genders != null) {
            for (Gender g : genders) {
                // The match is decided by Gender.equals, given this clerk's gender code string,
                // and the first match wins.
                if (g.equals(gender)) return g;
            }
        }
        // A new Gender with an empty label is built on each miss, so callers always get a non-null
        // object to show.
        Gender none = new Gender();
        none.setLabel("");
        return none;
    }
}
