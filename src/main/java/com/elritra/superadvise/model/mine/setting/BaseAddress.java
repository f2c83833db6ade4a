/*
 * Holds one shipping or receiving address of a store. Besides the address it keeps the creator's
 * id and the receiver's name and phone. The region is split into province, city and district plus
 * a detail line. It only stores values and does no formatting or validation.
 */
package com.elritra.superadvise.model.mine.setting;

/**
 * 门店的收货（发货）地址
 */
public class BaseAddress {

    /**
     * Every field starts null, and each setter stores its argument as given, with no trimming or
     * checks.
     */
    private String id;
    private String departmentId; // 所属门店
    private String createUserId; // 创建人
    private String receiverName;
    private String receiverMobile;
    /**
     * Region parts are kept apart, so any one-line address text has to be built by the caller from
     * these four fields and the detail line.
     */
    private String province;
    private String city;
    private String district;
    private String address; // 详细地址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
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

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
