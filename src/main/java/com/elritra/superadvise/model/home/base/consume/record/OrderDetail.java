/*
 * Holds one order's detail as a plain bean with a getter and setter for each field. Most amounts
 * are kept as strings, while the coupon discount is a BigDecimal. The order's item lines sit in
 * list and the applied coupons in loLifeCouponDTOs. Only the coupon list and verifierMobile
 * getters replace a null with a default; every other getter returns the field as stored.
 */
package com.elritra.superadvise.model.home.base.consume.record;

import com.elritra.superadvise.model.home.top.open.order.DyCoupon;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetail {
    private String out_orderno;
    private String realname;
    private String mobile;
    private String subOriginal;
    private String subDiamondPoint;
    /**
     * Amounts are held as text exactly as received, so any arithmetic on them needs parsing by the
     * caller first.
     */
    private String pay_amount;
    private String store_remark;
    private String user_name;
    private String department_phone;
    private String department_code;
    private String store_name;
    private String currency_code;
    private String verifierMobile;
    /**
     * Unlike the coupon list, this is not defaulted, and getList returns null when the order
     * carries no item lines.
     */
    private List<OrderDetailList> list;
    private List<DyCoupon> loLifeCouponDTOs;//优惠券集合
    private BigDecimal loLifeCouponDiscount;//优惠券抵用


    public String getOut_orderno() {
        return out_orderno;
    }

    public void setOut_orderno(String out_orderno) {
        this.out_orderno = out_orderno;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


    public String getSubOriginal() {
        return subOriginal;
    }

    public void setSubOriginal(String subOriginal) {
        this.subOriginal = subOriginal;
    }

    public String getSubDiamondPoint() {
        return subDiamondPoint;
    }

    public void setSubDiamondPoint(String subDiamondPoint) {
        this.subDiamondPoint = subDiamondPoint;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getStore_remark() {
        return store_remark;
    }

    public void setStore_remark(String store_remark) {
        this.store_remark = store_remark;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getDepartment_phone() {
        return department_phone;
    }

    public void setDepartment_phone(String department_phone) {
        this.department_phone = department_phone;
    }

    public String getDepartment_code() {
        return department_code;
    }

    public void setDepartment_code(String department_code) {
        this.department_code = department_code;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public List<OrderDetailList> getList() {
        return list;
    }

    public void setList(List<OrderDetailList> list) {
        this.list = list;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public List<DyCoupon> getLoLifeCouponDTOs() {
        // The empty list is stored through the setter rather than only returned. Later calls get
        // the same instance, so items added to it stay on this order, and callers can iterate
        // without a null check.
        if (loLifeCouponDTOs == null) {
            setLoLifeCouponDTOs(new ArrayList<>());
        }
        return loLifeCouponDTOs;
    }

    public void setLoLifeCouponDTOs(List<DyCoupon> loLifeCouponDTOs) {
        this.loLifeCouponDTOs = loLifeCouponDTOs;
    }

    /**
     * No default is applied, so this can be null when no coupon discount was set. Callers must
     * check before calling BigDecimal arithmetic on it.
     */
    public BigDecimal getLoLifeCouponDiscount() {
        return loLifeCouponDiscount;
    }

    public void setLoLifeCouponDiscount(BigDecimal loLifeCouponDiscount) {
        this.loLifeCouponDiscount = loLifeCouponDiscount;
    }

    public String getVerifierMobile() {
        // A missing mobile is stored as "" so that callers can compare or test its length without
        // a null check. Once defaulted, the field stays "" until the setter changes it.
        if (verifierMobile == null) {
            setVerifierMobile("");
        }
        return verifierMobile;
    }

    public void setVerifierMobile(String verifierMobile) {
        this.verifierMobile = verifierMobile;
    }
}
