/*
 * Holds one gold price record as a mutable bean. It keeps the material name and price, the date it
 * applies, the store's department code, the mobile number of whoever last updated it, the update
 * time and the creation time. A check flag sits beside the data and is touched only through its
 * accessors.
 */
package com.elritra.superadvise.model.home.cloud.gold.manage;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A gold price of one material for one store, valid on expireDate (执行日期).
 */
public class GoldPrice {
    private boolean check;
    private String id;
    private String name;
    /**
     * BigDecimal keeps the price exact, and the field stays null until a setter fills it.
     */
    private BigDecimal price;
    private Date expireDate;
    private String departmentCode;
    /**
     * Identifies the last updater by mobile number rather than by a user id.
     */
    private String updateUserMobile;
    private Date updateDate;
    private Date createDate;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getUpdateUserMobile() {
        return updateUserMobile;
    }

    public void setUpdateUserMobile(String updateUserMobile) {
        this.updateUserMobile = updateUserMobile;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
