/*
 * Holds the data returned when an order is pre-opened: client and mobile, the main staff and the
 * serving staff and team, store and currency, the product list, coupons and rules, and a set of
 * money amounts and limits for total, payment, member, points, point store, coupons and the
 * loLifeCou pair. Each member is a plain field with a getter and setter, except
 * getLoLifeCouponDTOs, which creates an empty array on first read. Amounts are BigDecimal, while
 * products and sale_behavior stay as raw fastjson containers rather than typed objects.
 */
package com.elritra.superadvise.model.home.top.open.order;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;

/**
 * 预开单返回数据对象
 */
public class PreResponse {

    private String client;

    private String main_staff_id;

    /**
     * Amount to pay, kept as BigDecimal so sums and differences made from it stay exact; nothing
     * here ties it to total_amount or to the deduction amounts.
     */
    private BigDecimal pay_amount;

    private String out_orderno;

    /**
     * Primitive flag: it reads false until set, so "not verified" and "never received" look the
     * same; its getter is isIs_verify.
     */
    private boolean is_verify;

    /**
     * Stored as given, so the caller and this object share the same list; it stays null until
     * setRules is called.
     */
    private List<String> rules;

    //是否可以使用金额抵扣
    private boolean use_discount;

    /**
     * Elements are untyped JSON; turning an entry into a Product or any other type is left to the
     * code that reads the array.
     */
    private JSONArray products;

    private String currency_code;

    private BigDecimal member_amount;

    /**
     * Same list instance the setter received, or null when never set.
     */
    private List<Coupon> coupons;

    private BigDecimal total_amount;

    private BigDecimal point_value;

    private String main_staff;

    /**
     * Raw JSON object kept without any parsing; its keys are not checked here.
     */
    private JSONObject sale_behavior;

    private BigDecimal point_amount;

    private String mobile;

    /**
     * Boxed Boolean, unlike is_verify and use_discount: null means never set, and unboxing a null
     * value in a condition throws NullPointerException.
     */
    private Boolean use_coupon;

    /**
     * Boxed like use_coupon, so it can be null as well as true or false.
     */
    private Boolean use_point;

    /**
     * Boxed like use_coupon, so it can be null as well as true or false.
     */
    private Boolean use_member;

    private String staff_id;

    private String staff_name;

    private String team_id;

    private String team_name;

    private BigDecimal coupon_amount;

    private String coupon_code;

    private String verifierMobile;

    /**
     * Stored independently of point_value; no check here keeps point_value at or below this limit,
     * so any such bound has to be enforced where the values are set.
     */
    private BigDecimal max_point_value;

    /**
     * Boxed Boolean, so it can be null until set.
     */
    private Boolean use_point_store;

    private BigDecimal point_store_value;

    private BigDecimal point_store_amount;

    /**
     * Stored independently of point_store_value, with no bound enforced here.
     */
    private BigDecimal max_point_store_value;

    private String store_code;

    private BigDecimal loLifeCou_pay;

    private BigDecimal loLifeCou_dis;

    private JSONArray loLifeCouponDTOs;

    /**
     * Returns null until a store code has been set.
     */
    public String getStore_code() {
        return store_code;
    }

    public void setStore_code(String store_code) {
        this.store_code = store_code;
    }

    public BigDecimal getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(BigDecimal coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public BigDecimal getMax_point_value() {
        return max_point_value;
    }

    public void setMax_point_value(BigDecimal max_point_value) {
        this.max_point_value = max_point_value;
    }

    /**
     * Named like a boolean getter but returns the boxed field, so it can return null; guard it
     * before using it in a condition.
     */
    public Boolean isUse_point_store() {
        return use_point_store;
    }

    public void setUse_point_store(Boolean use_point_store) {
        this.use_point_store = use_point_store;
    }

    public BigDecimal getPoint_store_value() {
        return point_store_value;
    }

    public void setPoint_store_value(BigDecimal point_store_value) {
        this.point_store_value = point_store_value;
    }

    public BigDecimal getPoint_store_amount() {
        return point_store_amount;
    }

    public void setPoint_store_amount(BigDecimal point_store_amount) {
        this.point_store_amount = point_store_amount;
    }

    public BigDecimal getMax_point_store_value() {
        return max_point_store_value;
    }

    public void setMax_point_store_value(BigDecimal max_point_store_value) {
        this.max_point_store_value = max_point_store_value;
    }

    public String getMain_staff_id() {
        return main_staff_id;
    }

    public void setMain_staff_id(String main_staff_id) {
        this.main_staff_id = main_staff_id;
    }

    public BigDecimal getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(BigDecimal pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getOut_orderno() {
        return out_orderno;
    }

    public void setOut_orderno(String out_orderno) {
        this.out_orderno = out_orderno;
    }

    /**
     * Returns the primitive field, so it reads false on an object where setIs_verify was never
     * called.
     */
    public boolean isIs_verify() {
        return is_verify;
    }

    public void setIs_verify(boolean is_verify) {
        this.is_verify = is_verify;
    }

    public List<String> getRules() {
        return rules;
    }

    public void setRules(List<String> rules) {
        this.rules = rules;
    }

    /**
     * Returns the primitive use_discount, which also defaults to false.
     */
    public boolean isUse_discount() {
        return use_discount;
    }

    public void setUse_discount(boolean use_discount) {
        this.use_discount = use_discount;
    }

    public JSONArray getProducts() {
        return products;
    }

    public void setProducts(JSONArray products) {
        this.products = products;
    }

    public BigDecimal getMember_amount() {
        return member_amount;
    }

    public void setMember_amount(BigDecimal member_amount) {
        this.member_amount = member_amount;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public BigDecimal getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(BigDecimal total_amount) {
        this.total_amount = total_amount;
    }

    public BigDecimal getPoint_value() {
        return point_value;
    }

    public void setPoint_value(BigDecimal point_value) {
        this.point_value = point_value;
    }

    public String getMain_staff() {
        return main_staff;
    }

    public void setMain_staff(String main_staff) {
        this.main_staff = main_staff;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public BigDecimal getPoint_amount() {
        return point_amount;
    }

    public void setPoint_amount(BigDecimal point_amount) {
        this.point_amount = point_amount;
    }

    public JSONObject getSale_behavior() {
        return sale_behavior;
    }

    public void setSale_behavior(JSONObject sale_behavior) {
        this.sale_behavior = sale_behavior;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Boolean getUse_coupon() {
        return use_coupon;
    }

    public void setUse_coupon(Boolean use_coupon) {
        this.use_coupon = use_coupon;
    }

    public Boolean getUse_point() {
        return use_point;
    }

    public void setUse_point(Boolean use_point) {
        this.use_point = use_point;
    }

    public String getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(String staff_id) {
        this.staff_id = staff_id;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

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

    public Boolean getUse_member() {
        return use_member;
    }

    public void setUse_member(Boolean use_member) {
        this.use_member = use_member;
    }

    public String getVerifierMobile() {
        return verifierMobile;
    }

    public void setVerifierMobile(String verifierMobile) {
        this.verifierMobile = verifierMobile;
    }

    public BigDecimal getLoLifeCou_pay() {
        return loLifeCou_pay;
    }

    public void setLoLifeCou_pay(BigDecimal loLifeCou_pay) {
        this.loLifeCou_pay = loLifeCou_pay;
    }

    public BigDecimal getLoLifeCou_dis() {
        return loLifeCou_dis;
    }

    public void setLoLifeCou_dis(BigDecimal loLifeCou_dis) {
        this.loLifeCou_dis = loLifeCou_dis;
    }

    /**
     * Never returns null: on the first read of an unset object it stores a new empty array through
     * the setter, so later reads return that same instance and entries added to it are kept. After
     * setLoLifeCouponDTOs(null), the next read creates a fresh empty array.
     */
    public JSONArray getLoLifeCouponDTOs() {
        if(loLifeCouponDTOs == null) {
            setLoLifeCouponDTOs(new JSONArray());
        }
        return loLifeCouponDTOs;
    }

    /**
     * Accepts null, which getLoLifeCouponDTOs replaces with an empty array on the next read.
     */
    public void setLoLifeCouponDTOs(JSONArray loLifeCouponDTOs) {
        this.loLifeCouponDTOs = loLifeCouponDTOs;
    }
}
