/*
 * Person in a member transfer, shown in a picker by real name and identified there by id.
 */
package com.elritra.superadvise.model.home.work.member.transfer;

import com.elritra.superadvise.data.widget.picker.IPickerViewData;

/**
 * 会员转移的转移人 / 接收人
 */
public class TransferPerson implements IPickerViewData {

    private String id;
    private String realname;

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

    @Override
    public String getPickerViewText() {
        return realname;
    }

    @Override
    public String getPickerViewId() {
        return id;
    }

    @Override
    public boolean ischeck() {
        // Always reports the person as not checked, whatever was picked before.
        return false;
    }
}
