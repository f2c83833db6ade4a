/*
 * Represents one order in a list: header fields, its goods lines and its gifts. It also derives
 * channel flags from businessType, the goods lines' orderFrom and the order number prefix.
 * goodsCount combines the order's item total with the gift quantities taken from OrderGift.
 */
package com.elritra.superadvise.model.home.cloud.order.manage;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class OrderGoods {
    /**
     * Selection state that lives only on the client; none of the other members here read it.
     */
    private boolean check;
    private String orderNo;
    private Integer arrivalType;
    private String orderStatus;
    private Date createDate;
    private String mailToType;
    private BigDecimal payTotal;
    private Integer totalNumberOfGoods;
    private Integer businessType;
    private List<OrderGoodsDTO> orderGoodsDTOList;
    private List<OrderGift> orderGiftList;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Integer getArrivalType() {
        return arrivalType;
    }

    public void setArrivalType(Integer arrivalType) {
        this.arrivalType = arrivalType;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public BigDecimal getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(BigDecimal payTotal) {
        this.payTotal = payTotal;
    }

    public Integer getTotalNumberOfGoods() {
        return totalNumberOfGoods;
    }

    public void setTotalNumberOfGoods(Integer totalNumberOfGoods) {
        this.totalNumberOfGoods = totalNumberOfGoods;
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

    public Integer getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public String getMailToType() {
        return mailToType;
    }

    public void setMailToType(String mailToType) {
        this.mailToType = mailToType;
    }

    /**
     * businessType 1; a null value counts as false rather than failing on unboxing.
     */
    public boolean isDz() {
        return businessType != null && businessType == 1;
    }

    /**
     * True as soon as at least one goods line has orderFrom "直播". A null or empty list gives
     * false.
     */
    public boolean isZb() {
        int count = 0;
        if (orderGoodsDTOList != null && !orderGoodsDTOList.isEmpty()) {
            for (OrderGoodsDTO dto : orderGoodsDTOList) {
                if ("直播".equals(dto.getOrderFrom())) {
                    count++;
                }
            }
        }
        return count > 0;
    }

    /**
     * Needs a non-null orderNo. An order that passes isZb is never counted here, even if its
     * number starts with "z" or "Z".
     */
    public boolean isZy() {
        return !isZb() && (orderNo.startsWith("z") || orderNo.startsWith("Z"));
    }

    /**
     * businessType 5, the same value that OrderGoodsDTO.customGoodsText uses to add its estimate
     * lines.
     */
    public boolean isYs() {
        return businessType != null && businessType == 5;
    }

    /**
     * Checks only the first goods line. compareTo treats 0 and 0.00 as equal, where equals would
     * not.
     */
    public boolean isYys() {
        if (!isYs()) {
            return false;
        }
        return (orderGoodsDTOList != null
                && !orderGoodsDTOList.isEmpty()
                && orderGoodsDTOList.get(0).getProductTagPrice() != null
                && orderGoodsDTOList.get(0).getProductTagPrice().compareTo(BigDecimal.ZERO) == 0);
    }

    /**
     * The declared item total plus every gift quantity. For example, 3 goods with gifts of 1 and 2
     * gives 6. A null total counts as 0.
     */
    public int goodsCount() {
        int goodsCount = getTotalNumberOfGoods() == null ? 0 : getTotalNumberOfGoods();
        int giftCount = 0;
        if (orderGiftList != null && !orderGiftList.isEmpty()) {
            for (OrderGift gift : getOrderGiftList()) {
                // getGiftNum already turns null into 0, so the ternary here always takes its
                // second branch.
                giftCount += gift.getGiftNum() == null ? 0 : gift.getGiftNum();
            }
        }
        int valued = goodsCount + giftCount;
        return valued;
    }
}
