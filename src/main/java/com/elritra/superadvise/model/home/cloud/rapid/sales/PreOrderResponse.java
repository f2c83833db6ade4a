package com.elritra.superadvise.model.home.cloud.rapid.sales;

import java.math.BigDecimal;
import java.util.List;

/**
 * Holds the server's pricing answer for an order request: recalculated goods lines, coupon entries
 * and three totals, which PreOrderRequest.update copies back.
 */
public class PreOrderResponse {

    /**
     * 商品列表
     */
    private List<SpeedGoods> goodsDTOs;

    /**
     * 0元购信息集合
     */
    private List<Coupon> loLifeCouponDTOs;

    /**
     * 0元购总金额
     */
    private BigDecimal zeroPrice;

    /**
     * 实付金额
     */
    private BigDecimal payTotal;

    /**
     * 优惠
     */
    private BigDecimal couponDiscountPrice;


    /**
     * Copied as is into the request's couponDiscountPrice, so a null here clears the request's
     * value.
     */
    public BigDecimal getCouponDiscountPrice() {
        return couponDiscountPrice;
    }

    public void setCouponDiscountPrice(BigDecimal couponDiscountPrice) {
        this.couponDiscountPrice = couponDiscountPrice;
    }

    public BigDecimal getZeroPrice() {
        return zeroPrice;
    }

    public void setZeroPrice(BigDecimal zeroPrice) {
        this.zeroPrice = zeroPrice;
    }

    public BigDecimal getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(BigDecimal payTotal) {
        this.payTotal = payTotal;
    }

    /**
     * Lines are matched to request lines by batchNo. update copies only their subtotal, zeroPrice
     * and discountPrice.
     */
    public List<SpeedGoods> getGoodsDTOs() {
        return goodsDTOs;
    }

    public void setGoodsDTOs(List<SpeedGoods> goodsDTOs) {
        this.goodsDTOs = goodsDTOs;
    }

    /**
     * update does not read this list.
     */
    public List<Coupon> getLoLifeCouponDTOs() {
        return loLifeCouponDTOs;
    }

    public void setLoLifeCouponDTOs(List<Coupon> loLifeCouponDTOs) {
        this.loLifeCouponDTOs = loLifeCouponDTOs;
    }
}
