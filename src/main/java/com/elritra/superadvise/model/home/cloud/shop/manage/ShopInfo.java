/*
 * Holds the editable details of one store and tells whether its map position has been saved.
 * Latitude and longitude are kept as text, so hasLocation checks them for emptiness, not for a
 * zero coordinate.
 */
package com.elritra.superadvise.model.home.cloud.shop.manage;

import android.text.TextUtils;

/**
 * Information of one store (department): name, code, phone, address, map position and whether the
 * cloud shop is open for it.
 */
public class ShopInfo {
    private String departmentName;
    private String departmentCode;
    private String mobile;
    private String address;
    private String latitude;
    private String longitude;
    /**
     * 是否已开通云店
     */
    private boolean grantShop;

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Primitive boolean, so a value that was never set reads as false, the same as a store without
     * the cloud shop.
     */
    public boolean isGrantShop() {
        return grantShop;
    }

    public void setGrantShop(boolean grantShop) {
        this.grantShop = grantShop;
    }

    /**
     * True once both coordinates are saved.
     */
    public boolean hasLocation() {
        // Both must be non-empty. A latitude with a null or empty longitude counts as no location,
        // while a saved "0" still counts as present.
        return !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude);
    }
}
