/*
 * Describes a staff member who currently follows customers and feeds the picker through
 * IPickerViewData. The picker shows userName and identifies the choice by userId.
 */
package com.elritra.superadvise.model.home.work.transfer;

import com.elritra.superadvise.data.widget.picker.IPickerViewData;

/**
 * 原跟进人（有企业微信客户的员工）
 */
public class OldUser implements IPickerViewData {

    private String userId;
    private String userName;
    private String userWxid; // 企业微信账号

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserWxid() {
        return userWxid;
    }

    public void setUserWxid(String userWxid) {
        this.userWxid = userWxid;
    }

    @Override
    public String getPickerViewText() {
        return userName;
    }

    @Override
    public String getPickerViewId() {
        return userId;
    }

    @Override
    public boolean ischeck() {
        return false;
    }
}
