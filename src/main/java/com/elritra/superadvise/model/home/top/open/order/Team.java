/*
 * Wraps one sales team for the picker widget, which shows team_name and passes team_id as the
 * entry id. ischeck always returns false, so no team starts out checked.
 */
package com.elritra.superadvise.model.home.top.open.order;

import com.elritra.superadvise.data.widget.picker.IPickerViewData;

/**
 * 销售分组（团队），来自 Url.Consume.TeamList。
 */
public class Team implements IPickerViewData {
    private String team_id;   //分组id
    private String team_name; //分组名称

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    @Override
    public String getPickerViewId() {
        return team_id;
    }

    @Override
    public String getPickerViewText() {
        return team_name;
    }

    @Override
    public boolean ischeck() {
        return false;
    }
}
