/*
 * Wraps one staff member for the picker widget, which shows staffName and uses staffId as the
 * entry id.
 */
package com.elritra.superadvise.model.home.top.open.order;

import com.elritra.superadvise.data.widget.picker.IPickerViewData;

/**
 * 营业员（开单、订单详情里选择的投顾），来自 Url.Consume.AdviseList。
 */
public class Advise implements IPickerViewData {
    private String staffId;   //营业员id
    private String staffName; //营业员名称

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    @Override
    public String getPickerViewId() {
        return staffId;
    }

    @Override
    public String getPickerViewText() {
        return staffName;
    }

    @Override
    public boolean ischeck() {
        // Always false, so no staff entry starts out marked as checked in the picker.
        return false;
    }
}
