/*
 * Carries one sales order as returned for the detail view: customer fields, totals, goods lines,
 * dates, status codes, a JSON parameter map, and lists of coupons and flash tickets. Besides plain
 * accessors, it turns the status code into a label and a color, builds the contact strings and the
 * info rows for a named section, and decides the two refund flags. getPushStatus and getAddGift
 * fill in defaults when read, and showRefund depends on the exact label that orderStatusText
 * produces.
 */
package com.elritra.superadvise.model.home.cloud.rapid.sales;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.model.cache.UserInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderDetail {
    private String orderNo;
    private String outOrderNo;
    private String orderStatus;
    /**
     * 客户姓名
     */
    private String name;
    /**
     * 客户电话
     */
    private String mobile;
    /**
     * 手机号码（黄金期 货折扣用)
     */
    private String memberMobile;
    /**
     * 收货地址
     */
    private String address;
    /**
     * 商品总数量
     */
    private String totalNumberOfGoods;
    /**
     * 实付金额
     */
    private BigDecimal payTotal;

    /**
     * 商品列表
     */
    private List<OrderProduct> orderGoodsDTOList;

    /**
     * 下单时间
     */
    private Date createDate;

    /**
     * 支付时间
     */
    private Date payDate;

    /**
     * 操作人员
     */
    private String userName;
    /**
     * 订单备注
     */
    private String remark;
    /**
     * 微商城单号
     */
    private String tradeNo;

    /**
     * 推口碑状态 1.未推 2.待推 3.已推
     */
    private String pushStatus;

    /**
     * 赠送状态 1未赠 2已赠
     */
    private String addGift;

    /**
     * 微商城单据标识
     * {
     * "vipHuaYuanDingJin" : 0, //维价8折订金
     * "fromWxOtherThan8Discount" : true,//是否微商城单据
     * "memberMobile" : ..., //智领云手机号
     * "vipHuaYuanWeiJia" : 1 //会员化缘维价免费
     * }
     */
    private JSONObject orderParams;

    private List<Coupon> loLifeCouponDTOList;

    private BigDecimal zeroPrice;

    private BigDecimal couponMoneyTotal;

    /**
     * Flash tickets attached to the order. Read it through getFlashTicketList, which never returns
     * null.
     */
    private List<Coupon5> flashTicketList;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOutOrderNo() {
        return outOrderNo;
    }

    public void setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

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

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTotalNumberOfGoods() {
        return totalNumberOfGoods;
    }

    public void setTotalNumberOfGoods(String totalNumberOfGoods) {
        this.totalNumberOfGoods = totalNumberOfGoods;
    }

    public BigDecimal getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(BigDecimal payTotal) {
        this.payTotal = payTotal;
    }

    public List<OrderProduct> getOrderGoodsDTOList() {
        return orderGoodsDTOList;
    }

    public void setOrderGoodsDTOList(List<OrderProduct> orderGoodsDTOList) {
        this.orderGoodsDTOList = orderGoodsDTOList;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getPayDate() {
        return payDate;
    }

    public void setPayDate(Date payDate) {
        this.payDate = payDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    /**
     * Treats an unset or empty status as "3" and stores that value, so later reads, and anything
     * that serializes the field afterwards, see the same value.
     */
    public String getPushStatus() {
        if (TextUtils.isEmpty(pushStatus)) {
            pushStatus = "3";
        }

        return pushStatus;
    }

    public void setPushStatus(String pushStatus) {
        this.pushStatus = pushStatus;
    }

    /**
     * Same pattern as getPushStatus: an empty value becomes "2" and is stored.
     */
    public String getAddGift() {
        if (TextUtils.isEmpty(addGift)) {
            addGift = "2";
        }

        return addGift;
    }

    public void setAddGift(String addGift) {
        this.addGift = addGift;
    }

    public JSONObject getOrderParams() {
        return orderParams;
    }

    public void setOrderParams(JSONObject orderParams) {
        this.orderParams = orderParams;
    }

    public List<Coupon> getLoLifeCouponDTOList() {
        return loLifeCouponDTOList;
    }

    public void setLoLifeCouponDTOList(List<Coupon> loLifeCouponDTOList) {
        this.loLifeCouponDTOList = loLifeCouponDTOList;
    }

    public BigDecimal getZeroPrice() {
        return zeroPrice;
    }

    public void setZeroPrice(BigDecimal zeroPrice) {
        this.zeroPrice = zeroPrice;
    }

    public BigDecimal getCouponMoneyTotal() {
        return couponMoneyTotal;
    }

    public void setCouponMoneyTotal(BigDecimal couponMoneyTotal) {
        this.couponMoneyTotal = couponMoneyTotal;
    }

    /**
     * Creates and stores an empty list on first read, so additions to the returned list stay with
     * the order.
     */
    public List<Coupon5> getFlashTicketList() {
        if (flashTicketList == null) {
            setFlashTicketList(new ArrayList<>());
        }
        return flashTicketList;
    }

    public void setFlashTicketList(List<Coupon5> flashTicketList) {
        this.flashTicketList = flashTicketList;
    }

    /**
     * Each empty part becomes an empty string, but the space separator is always kept. For
     * example, name A with no mobile gives "A ", and when both are empty the result is a single
     * space.
     */
    public String nameAndMobile() {
        return (TextUtils.isEmpty(name) ? "" : name) + " " + (TextUtils.isEmpty(mobile) ? "" : mobile);
    }

    /**
     * Each present part is followed by a newline, except the address, and absent parts add
     * nothing. For example, only mobile M gives M plus a newline, while name N and address D give
     * N, a newline, then D.
     */
    public String nameAndMobileAndAddress() {
        return (TextUtils.isEmpty(name) ? "" : name + "\n") +
                (TextUtils.isEmpty(mobile) ? "" : mobile + "\n") +
                (TextUtils.isEmpty(address) ? "" : address);
    }

    /**
     * Status "0" gets one color, and statuses "3" and "5" share a second color. An empty status
     * and every other code, including "-1" and "4", fall back to the same default color.
     */
    public int orderStatusColor() {
        if (TextUtils.isEmpty(orderStatus)) {
            return Color.parseColor("#858585");
        }

        switch (orderStatus) {
            case "0":
                return Color.parseColor("#C95A01");
            case "3":
            case "5":
                return Color.parseColor("#249900");
            default:
                return Color.parseColor("#858585");
        }
    }

    /**
     * Codes "3" and "5" share the completed label, and unknown or empty codes get the same
     * placeholder label. showRefund compares against the completed label, so changing that text
     * also changes when a refund is offered.
     */
    public String orderStatusText() {
        if (TextUtils.isEmpty(orderStatus)) {
            return "暂无";
        }

        switch (orderStatus) {
            case "0":
                return "待支付";
            case "3":
            case "5":
                return "已完成";
            case "-1":
                return "已取消";
            case "4":
                return "已关闭";
            default:
                return "暂无";
        }
    }

    /**
     * 按分区标题给出信息行：订单信息列出编号、时间、顾问和备注，支付信息列出支付流水
     */
    public List<InfoItem> getInfoData(String title) {
        List<InfoItem> list = new ArrayList<>();
        // Titles are compared by exact string equality. Any other title, including null, yields an
        // empty list.
        if ("订单信息".equals(title)) {
            // Only the order-number row passes true as the third InfoItem argument. Rows keep the
            // order in which they are added here.
            list.add(new InfoItem("订单编号", orderNo, true));
            list.add(new InfoItem("创建时间", DateUtil.date2Str(createDate, "yyyy-MM-dd HH:mm:ss"), false));
            list.add(new InfoItem("付款时间", DateUtil.date2Str(payDate, "yyyy-MM-dd HH:mm:ss"), false));
            list.add(new InfoItem("主销顾问", userName, false));
            list.add(new InfoItem("备注", remark, false));
        } else if ("支付信息".equals(title)) {
            list.add(new InfoItem("支付流水", tradeNo, false));
        }
        return list;
    }

    /**
     * True only when orderParams exists and its markType value, read as a string, equals
     * offlineRefund. A missing map or a missing key gives false.
     */
    public boolean isOffLineRefund(){
        return (orderParams != null && orderParams.get("markType") != null && "offlineRefund".equals(orderParams.getString("markType")));
    }

    /**
     * Requires the cached user's isDz check to pass and the status to be "3" or "5", the only
     * codes that orderStatusText labels as completed.
     */
    public boolean showRefund() {
        return  UserInfo.getCache().isDz() && "已完成".equals(orderStatusText());
    }
}
