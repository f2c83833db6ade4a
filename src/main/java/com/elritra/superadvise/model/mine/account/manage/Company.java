/*
 * Describes a linked company with its stores, a stored store count and an expand flag for the
 * list. total is set separately and is an Integer, so it may be null or differ from the size of
 * accountCorporates; nothing here keeps the two in step.
 */
package com.elritra.superadvise.model.mine.account.manage;

import android.text.TextUtils;

import java.util.List;

/**
 * 已关联的公司及其档口
 */
public class Company {

    private String corname; // 公司名称
    private Integer total; // 档口数
    private List<RelateStore> accountCorporates;
    /**
     * Defaults to false, so every company starts collapsed.
     */
    private boolean check; // 是否展开

    public String getCorname() {
        return corname;
    }

    public void setCorname(String corname) {
        this.corname = corname;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public List<RelateStore> getAccountCorporates() {
        return accountCorporates;
    }

    public void setAccountCorporates(List<RelateStore> accountCorporates) {
        this.accountCorporates = accountCorporates;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String showName() {
        // A null or empty corname shows a fixed placeholder instead.
        return TextUtils.isEmpty(corname) ? "暂无" : corname;
    }
}
