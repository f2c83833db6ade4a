/*
 * Holds one flash-sale activity and hands it to the picker widget through IPickerViewData, which
 * shows the title and passes the numeric id as the picker id.
 */
package com.elritra.superadvise.model.home.cloud.rapid.sales;

import com.elritra.superadvise.data.widget.picker.IPickerViewData;

/**
 * A flash-sale activity of the store. Id 0 means "不参与活动".
 */
public class ActivityInfo implements IPickerViewData {
    private int id;
    private String activityTitle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    @Override
    public String getPickerViewText() {
        return activityTitle;
    }

    @Override
    public String getPickerViewId() {
        // The int id is turned into text, so the 不参与活动 entry with id 0 gives the picker id "0".
        return String.valueOf(id);
    }

    @Override
    public boolean ischeck() {
        return false;
    }
}
