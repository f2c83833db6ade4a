package com.elritra.superadvise.model.home.work.transfer;

import android.text.TextUtils;

import com.elritra.superadvise.data.widget.picker.IPickerViewData;

/**
 * 导购（门店员工）
 */
public class User implements IPickerViewData {

    private String id;
    private String user_name;
    private String headimg;
    private String mobile;
    private boolean shopowner; // 是否店长
    private boolean check; // 列表选择状态

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isShopowner() {
        return shopowner;
    }

    public void setShopowner(boolean shopowner) {
        this.shopowner = shopowner;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String showName() {
        return TextUtils.isEmpty(user_name) ? mobile : user_name;
    }

    @Override
    public String getPickerViewText() {
        return showName();
    }

    @Override
    public String getPickerViewId() {
        return id;
    }

    @Override
    public boolean ischeck() {
        return check;
    }
}
