/*
 * Holds the full detail of one cloud-shop order as a mutable bean. It keeps the order numbers and
 * status, the buyer and consignee, the dates, payment and delivery data, the staff involved, the
 * money totals, the POS push state, and the lists of goods and gifts. A handful of derived checks
 * sit on top. isDz and isYs read businessType, and isZy searches the goods list for a live-stream
 * source before it tests the order number prefix. getGiftCount and goodsCount add gift quantities
 * to the goods total, and showLog decides from expressNo alone whether logistics can be looked up.
 * These methods read a null list or a null number as absent or zero.
 */
package com.elritra.superadvise.model.home.cloud.order.manage;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Detail of one cloud-shop order. Status codes as in the list: "0" 待付款, "1" 待发货, "2" 待收货,
 * "3"/"5" 已完成, "11" 待付尾款.
 */
public class OrderDetail {
    private String orderNo;
    /**
     * 云POS单号
     */
    private String outOrderNo;
    /**
     * Kept as a string code, so compare it with string constants such as "1" and not with ints.
     */
    private String orderStatus;
    /**
     * 1 定制, 5 预售
     */
    private Integer businessType;
    private String orderBusinessTypeName;
    private String memberMobile;
    /**
     * 收货人
     */
    private String name;
    private String mobile;
    private String address;
    /**
     * 门店备注
     */
    private String remark;
    /**
     * 买家留言
     */
    private String customerRemark;
    private Date createDate;
    /**
     * 订金支付时间
     */
    private Date prePayDate;
    private Date payDate;
    private Date deliveryDate;
    private String expressName;
    private String expressNo;
    private String payChannelCN;
    /**
     * 订金支付交易号
     */
    private String preTradeNo;
    private String tradeNo;
    private String userName;
    private String userMobile;
    private String teamMemberName;
    private String teamMemberMobile;
    private String platformExpressNo;
    /**
     * Kept as text, unlike deliveryDate, so this class does no date handling on it.
     */
    private String platformDeliveryDate;
    private String updatePriceUserName;
    private String updatePriceMobile;
    /**
     * The money amounts are BigDecimal so cents stay exact; any of them may be null when not set.
     */
    private BigDecimal payTotal;
    private BigDecimal couponMoneyTotal;
    private BigDecimal pointMoneyTotal;
    private BigDecimal discountMoneyTotal;
    private Integer discountPoint;
    /**
     * 预售订金
     */
    private BigDecimal advanceAmount;
    /**
     * 预售尾款
     */
    private BigDecimal balanceAmount;
    /**
     * A null value counts as 0 in goodsCount.
     */
    private Integer totalNumberOfGoods;
    /**
     * "1" 可推送POS
     */
    private String isPush;
    /**
     * 推送POS失败原因
     */
    private String posEmg;
    /**
     * 管家订单
     */
    private boolean gj;
    /**
     * 快闪订单
     */
    private boolean flash;
    /**
     * Read by isZy; a null list skips the live-stream check and leaves only the prefix test.
     */
    private List<OrderGoodsDTO> orderGoodsDTOList;
    /**
     * Read by hasGift and getGiftCount; a null list means no gifts.
     */
    private List<OrderGift> orderGiftList;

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

    public Integer getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public String getOrderBusinessTypeName() {
        return orderBusinessTypeName;
    }

    public void setOrderBusinessTypeName(String orderBusinessTypeName) {
        this.orderBusinessTypeName = orderBusinessTypeName;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCustomerRemark() {
        return customerRemark;
    }

    public void setCustomerRemark(String customerRemark) {
        this.customerRemark = customerRemark;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getPrePayDate() {
        return prePayDate;
    }

    public void setPrePayDate(Date prePayDate) {
        this.prePayDate = prePayDate;
    }

    public Date getPayDate() {
        return payDate;
    }

    public void setPayDate(Date payDate) {
        this.payDate = payDate;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getPayChannelCN() {
        return payChannelCN;
    }

    public void setPayChannelCN(String payChannelCN) {
        this.payChannelCN = payChannelCN;
    }

    public String getPreTradeNo() {
        return preTradeNo;
    }

    public void setPreTradeNo(String preTradeNo) {
        this.preTradeNo = preTradeNo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getTeamMemberName() {
        return teamMemberName;
    }

    public void setTeamMemberName(String teamMemberName) {
        this.teamMemberName = teamMemberName;
    }

    public String getTeamMemberMobile() {
        return teamMemberMobile;
    }

    public void setTeamMemberMobile(String teamMemberMobile) {
        this.teamMemberMobile = teamMemberMobile;
    }

    public String getPlatformExpressNo() {
        return platformExpressNo;
    }

    public void setPlatformExpressNo(String platformExpressNo) {
        this.platformExpressNo = platformExpressNo;
    }

    public String getPlatformDeliveryDate() {
        return platformDeliveryDate;
    }

    public void setPlatformDeliveryDate(String platformDeliveryDate) {
        this.platformDeliveryDate = platformDeliveryDate;
    }

    public String getUpdatePriceUserName() {
        return updatePriceUserName;
    }

    public void setUpdatePriceUserName(String updatePriceUserName) {
        this.updatePriceUserName = updatePriceUserName;
    }

    public String getUpdatePriceMobile() {
        return updatePriceMobile;
    }

    public void setUpdatePriceMobile(String updatePriceMobile) {
        this.updatePriceMobile = updatePriceMobile;
    }

    public BigDecimal getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(BigDecimal payTotal) {
        this.payTotal = payTotal;
    }

    public BigDecimal getCouponMoneyTotal() {
        return couponMoneyTotal;
    }

    public void setCouponMoneyTotal(BigDecimal couponMoneyTotal) {
        this.couponMoneyTotal = couponMoneyTotal;
    }

    public BigDecimal getPointMoneyTotal() {
        return pointMoneyTotal;
    }

    public void setPointMoneyTotal(BigDecimal pointMoneyTotal) {
        this.pointMoneyTotal = pointMoneyTotal;
    }

    public BigDecimal getDiscountMoneyTotal() {
        return discountMoneyTotal;
    }

    public void setDiscountMoneyTotal(BigDecimal discountMoneyTotal) {
        this.discountMoneyTotal = discountMoneyTotal;
    }

    public Integer getDiscountPoint() {
        return discountPoint;
    }

    public void setDiscountPoint(Integer discountPoint) {
        this.discountPoint = discountPoint;
    }

    public BigDecimal getAdvanceAmount() {
        return advanceAmount;
    }

    public void setAdvanceAmount(BigDecimal advanceAmount) {
        this.advanceAmount = advanceAmount;
    }

    public BigDecimal getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(BigDecimal balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public Integer getTotalNumberOfGoods() {
        return totalNumberOfGoods;
    }

    public void setTotalNumberOfGoods(Integer totalNumberOfGoods) {
        this.totalNumberOfGoods = totalNumberOfGoods;
    }

    public String getIsPush() {
        return isPush;
    }

    public void setIsPush(String isPush) {
        this.isPush = isPush;
    }

    public String getPosEmg() {
        return posEmg;
    }

    public void setPosEmg(String posEmg) {
        this.posEmg = posEmg;
    }

    public boolean isGj() {
        return gj;
    }

    public void setGj(boolean gj) {
        this.gj = gj;
    }

    public boolean isFlash() {
        return flash;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
    }

    public List<OrderGoodsDTO> getOrderGoodsDTOList() {
        return orderGoodsDTOList;
    }

    public void setOrderGoodsDTOList(List<OrderGoodsDTO> orderGoodsDTOList) {
        this.orderGoodsDTOList = orderGoodsDTOList;
    }

    public List<OrderGift> getOrderGiftList() {
        return orderGiftList;
    }

    public void setOrderGiftList(List<OrderGift> orderGiftList) {
        this.orderGiftList = orderGiftList;
    }

    public boolean isDz() {
        // The null check runs first, so unboxing never meets null. For example, businessType 1
        // gives true, while 5 or null gives false.
        return businessType != null && businessType == 1;
    }

    public boolean isYs() {
        // Same pattern as isDz, applied to the presale code 5.
        return businessType != null && businessType == 5;
    }

    /**
     * Same rule as OrderGoods.isZy: not a live-stream order, and the order number starts with "z"
     * or "Z".
     */
    public boolean isZy() {
        // One live-stream goods rules out the whole order whatever its number, which is why this
        // loop runs before the prefix test.
        if (orderGoodsDTOList != null) {
            for (OrderGoodsDTO dto : orderGoodsDTOList) {
                // The constant goes first, so a null orderFrom counts as not live-stream instead
                // of throwing.
                if ("直播".equals(dto.getOrderFrom())) {
                    return false;
                }
            }
        }
        // Case by case: "Z1001" and "z1001" give true, "A1001" gives false, and a null orderNo
        // gives false.
        return orderNo != null && (orderNo.startsWith("z") || orderNo.startsWith("Z"));
    }

    public boolean hasGift() {
        // Null and empty lists both mean no gift.
        return orderGiftList != null && !orderGiftList.isEmpty();
    }

    /**
     * Sum of gift quantities, a null quantity counting 0.
     */
    public int getGiftCount() {
        int count = 0;
        if (orderGiftList != null) {
            for (OrderGift gift : orderGiftList) {
                // Example: gifts with quantities 2, null and 1 give 2 + 0 + 1 = 3.
                count += gift.getGiftNum() == null ? 0 : gift.getGiftNum();
            }
        }
        return count;
    }

    /**
     * Goods plus gifts, as OrderGoods.goodsCount.
     */
    public int goodsCount() {
        // Example: 4 goods with gifts of 2 and 1 give 7; a null totalNumberOfGoods with the same
        // gifts gives 3.
        return (totalNumberOfGoods == null ? 0 : totalNumberOfGoods) + getGiftCount();
    }

    /**
     * Logistics can be looked up once the order has an express number.
     */
    public boolean showLog() {
        // TextUtils.isEmpty is true for null and "", so both hide logistics; a string of spaces
        // still counts as present.
        return !TextUtils.isEmpty(expressNo);
    }
}
