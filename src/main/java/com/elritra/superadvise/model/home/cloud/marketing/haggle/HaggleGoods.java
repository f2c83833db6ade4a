package com.elritra.superadvise.model.home.cloud.marketing.haggle;

import com.alibaba.fastjson.JSONArray;

/**
 * A goods in a haggle (bargain) activity; infoId is the activity time slot, departmentId the
 * stores it runs in.
 */
public class HaggleGoods {
    private String id;
    private String infoId;
    private JSONArray departmentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public JSONArray getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(JSONArray departmentId) {
        this.departmentId = departmentId;
    }
}
