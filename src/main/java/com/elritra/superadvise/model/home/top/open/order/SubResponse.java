/*
 * Holds the server's reply after an order is submitted. It carries the customer mobile, coupon
 * list, amounts for total, points, coupons, member discount and payable sum, usage flags, staff,
 * team, and the order's items. parseJson builds it by reading each key from a fastjson JSONObject
 * and attaching a SaleBehavior supplied by the caller, which the JSON never carries. Items come
 * back as SalePreData filled by fastjson rather than through SalePreData.parseSaleData.
 */
package com.elritra.superadvise.model.home.top.open.order;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;

/**
 * 提交下单返回
 */
public class SubResponse {

    private String mobile;
    /**
     * Read with getIntValue, so a missing key leaves 0; point_value works the same way.
     */
    private int max_point_value;
    private List<OrderCoupon> coupons;
    /**
     * The five amount fields are read with getBigDecimal and stay null when their key is missing,
     * so readers must check for null before doing arithmetic.
     */
    private BigDecimal total_amount;
    private BigDecimal point_amount;
    private BigDecimal coupon_amount;
    private BigDecimal member_amount;
    private BigDecimal pay_amount;
    /**
     * Filled from the out_orderno key, not orderno.
     */
    private String orderno;
    private String coupon_code;
    private int point_value;
    /**
     * The four use_ flags and is_verify are read with getBooleanValue, so an absent key means
     * false.
     */
    private boolean use_discount;
    private boolean use_coupon;
    private boolean use_point;
    private boolean use_member;
    /**
     * Staff and team ids and names are plain strings, null when the reply omits them.
     */
    private String staff_id;
    private String staff_name;
    private String team_id;
    private String team_name;
    /**
     * Items exactly as the server returns them. parseSaleData's fixed count of one and its 素金 test
     * do not apply here.
     */
    private List<SalePreData> products;

    /**
     * Not part of the JSON; parseJson stores the behavior argument as given, null included.
     */
    private SaleBehavior sale_behavior;

    private boolean is_verify;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getMax_point_value() {
        return max_point_value;
    }

    public void setMax_point_value(int max_point_value) {
        this.max_point_value = max_point_value;
    }

    public List<OrderCoupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<OrderCoupon> coupons) {
        this.coupons = coupons;
    }

    public BigDecimal getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(BigDecimal total_amount) {
        this.total_amount = total_amount;
    }

    public BigDecimal getPoint_amount() {
        return point_amount;
    }

    public void setPoint_amount(BigDecimal point_amount) {
        this.point_amount = point_amount;
    }

    public BigDecimal getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(BigDecimal coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public BigDecimal getMember_amount() {
        return member_amount;
    }

    public void setMember_amount(BigDecimal member_amount) {
        this.member_amount = member_amount;
    }

    public BigDecimal getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(BigDecimal pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public boolean isUse_discount() {
        return use_discount;
    }

    public void setUse_discount(boolean use_discount) {
        this.use_discount = use_discount;
    }

    public boolean isUse_point() {
        return use_point;
    }

    public void setUse_point(boolean use_point) {
        this.use_point = use_point;
    }

    public boolean isUse_coupon() {
        return use_coupon;
    }

    public void setUse_coupon(boolean use_coupon) {
        this.use_coupon = use_coupon;
    }

    public boolean isUse_member() {
        return use_member;
    }

    public void setUse_member(boolean use_member) {
        this.use_member = use_member;
    }

    public List<SalePreData> getProducts() {
        return products;
    }

    public void setProducts(List<SalePreData> products) {
        this.products = products;
    }

    public SaleBehavior getSale_behavior() {
        return sale_behavior;
    }

    public void setSale_behavior(SaleBehavior sale_behavior) {
        this.sale_behavior = sale_behavior;
    }

    public int getPoint_value() {
        return point_value;
    }

    public void setPoint_value(int point_value) {
        this.point_value = point_value;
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

    public boolean isIs_verify() {
        return is_verify;
    }

    public void setIs_verify(boolean is_verify) {
        this.is_verify = is_verify;
    }

    /**
     * Scalar keys may be absent, but coupons and products are read with getJSONArray, which
     * returns null for a missing key. toJavaList is then called on that result, so both arrays
     * must be present or a NullPointerException ends the parse.
     */
    public static SubResponse parseJson(JSONObject jsonObject, SaleBehavior behavior) {
        SubResponse response = new SubResponse();
        response.setMobile(jsonObject.getString("mobile"));//手机号
        response.setMax_point_value(jsonObject.getIntValue("max_point_value"));
        JSONArray couponArr = jsonObject.getJSONArray("coupons");
        // toJavaList converts each array element to an OrderCoupon through fastjson's property
        // mapping. An empty array gives an empty list.
        response.setCoupons(couponArr.toJavaList(OrderCoupon.class));//优惠券
        response.setTotal_amount(jsonObject.getBigDecimal("total_amount"));//合计
        response.setPoint_amount(jsonObject.getBigDecimal("point_amount"));//积分抵扣
        response.setCoupon_amount(jsonObject.getBigDecimal("coupon_amount"));//优惠金额
        response.setMember_amount(jsonObject.getBigDecimal("member_amount"));//会员折扣
        response.setPay_amount(jsonObject.getBigDecimal("pay_amount"));//应付金额
        response.setOrderno(jsonObject.getString("out_orderno"));//订单号
        response.setCoupon_code(jsonObject.getString("coupon_code"));//优惠券code
        response.setPoint_value(jsonObject.getIntValue("point_value"));
        response.setUse_discount(jsonObject.getBooleanValue("use_discount"));
        response.setUse_coupon(jsonObject.getBooleanValue("use_coupon"));
        response.setUse_point(jsonObject.getBooleanValue("use_point"));
        response.setUse_member(jsonObject.getBooleanValue("use_member"));
        response.setStaff_id(jsonObject.getString("staff_id"));//营业员id
        response.setStaff_name(jsonObject.getString("staff_name"));//营业员名称
        response.setTeam_id(jsonObject.getString("team_id"));//分组id
        response.setTeam_name(jsonObject.getString("team_name"));//分组name
        response.setIs_verify(jsonObject.getBooleanValue("is_verify"));
        JSONArray proArr = jsonObject.getJSONArray("products");
        // Each element maps onto SalePreData by its setters' property names; for example, the key
        // product_name goes to setProduct_name.
        response.setProducts(proArr.toJavaList(SalePreData.class));//商品
        response.setSale_behavior(behavior);
        return response;
    }

}
