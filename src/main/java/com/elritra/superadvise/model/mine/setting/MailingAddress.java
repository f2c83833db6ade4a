/*
 * Holds a store's mailing address with a default flag. It joins its parts into display lines and
 * turns itself into a JSON object for sending.
 */
package com.elritra.superadvise.model.mine.setting;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.data.util.StringUtil;

/**
 * 门店的邮寄地址；checked 为默认地址
 */
public class MailingAddress {

    private String name;
    private String mobile;
    private String province;
    private String city;
    private String area;
    private String regionAddress; // 详细地址
    /**
     * A new object starts with checked false, so it is not the default unless set.
     */
    private boolean checked; // 是否默认

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getRegionAddress() {
        return regionAddress;
    }

    public void setRegionAddress(String regionAddress) {
        this.regionAddress = regionAddress;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String nameAndMobile() {
        // Both display helpers hand their fields to StringUtil.connect with a single space as
        // separator, so how null or empty parts come out depends on that helper.
        return StringUtil.connect(" ", name, mobile);
    }

    public String address() {
        return StringUtil.connect(" ", province, city, area, regionAddress);
    }

    /**
     * 提交给后台的地址对象，键名与本类属性相同
     */
    public JSONObject toJSONObject() {
        // A new object is built on each call, so changes to the returned JSON do not touch this
        // address.
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("mobile", mobile);
        json.put("province", province);
        json.put("city", city);
        json.put("area", area);
        json.put("regionAddress", regionAddress);
        // checked goes out as a JSON boolean, while every other key carries the field's string or
        // null as it stands.
        json.put("checked", checked);
        return json;
    }
}
