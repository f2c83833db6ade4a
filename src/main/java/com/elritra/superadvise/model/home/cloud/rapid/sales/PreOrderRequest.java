/*
 * Collects the data for an order request: goods lines, store, staff user, customer mobile,
 * activity, remark and totals. getParamsMap flattens these into a JSON object for sending. update
 * writes the server's answer back: it replaces the three totals and refreshes subtotal,
 * zero-purchase amount and discount on each goods line matched by batch number. Those goods edits
 * act on the same SpeedGoods objects this request holds.
 */
package com.elritra.superadvise.model.home.cloud.rapid.sales;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;

import java.math.BigDecimal;
import java.util.List;

public class PreOrderRequest {

    /**
     * 即时销售订单类型 SGXSDD 礼品订单
     */
    private String subOrderType;


    /**
     * 商品列表
     */
    private List<SpeedGoods> goodsDTOs;
    /**
     * 门店
     */
    private Store store;
    /**
     * 导购
     */
    private UserInfo userInfo;

    /**
     * 订单备注
     */
    private String remark;

    /**
     * 客户电话
     */
    private String mobile;

    /**
     * 活动信息
     */
    private ActivityInfo activityInfo;

    /**
     * 总金额
     */
    private BigDecimal sellTotal;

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


    public String getSubOrderType() {
        return subOrderType;
    }

    public void setSubOrderType(String subOrderType) {
        this.subOrderType = subOrderType;
    }

    public List<SpeedGoods> getGoodsDTOs() {
        return goodsDTOs;
    }

    public void setGoodsDTOs(List<SpeedGoods> goodsDTOs) {
        this.goodsDTOs = goodsDTOs;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public BigDecimal getSellTotal() {
        return sellTotal;
    }

    public void setSellTotal(BigDecimal sellTotal) {
        this.sellTotal = sellTotal;
    }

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
     * Store and userInfo are dereferenced, so both must be set. Mobile is added only when
     * non-empty, and activityCode only when an activity exists, converted through Integer.valueOf.
     * All other keys are always put, even when their values are null. goodsDTOs puts the list
     * itself rather than a copy.
     */
    public JSONObject getParamsMap() {
        JSONObject jsonObject = new JSONObject();
        if (StringUtil.isNotEmpty(getMobile())) {
            jsonObject.put("mobile", getMobile());
        }
        jsonObject.put("storeId", getStore().getDepartment_id());
        jsonObject.put("storeCode", getStore().getStore_code());
        if (getActivityInfo() != null) {
            jsonObject.put("activityCode", Integer.valueOf(getActivityInfo().getId()));
        }
        jsonObject.put("userId", getUserInfo().getUser_id());
        jsonObject.put("userName", getUserInfo().getUser_name());
        jsonObject.put("remark", getRemark());
        jsonObject.put("sellTotal", getSellTotal());
        jsonObject.put("payTotal", getPayTotal());
        jsonObject.put("zeroPrice", getZeroPrice());
        jsonObject.put("goodsDTOs", getGoodsDTOs());
        jsonObject.put("couponDiscountPrice", getCouponDiscountPrice());
        // The sub-order type is sent under the key speedOrderType.
        jsonObject.put("speedOrderType", getSubOrderType());
        return jsonObject;
    }

    /**
     * Both goods lists must be non-null. Because of the break, each response line updates only the
     * first request line with an equal batch number. Response lines with no match are ignored, and
     * request lines missing from the response keep their old values. Setting subtotal here
     * replaces the sell-price default that getSubtotal would otherwise fill in.
     */
    public void update(PreOrderResponse response) {
        couponDiscountPrice = response.getCouponDiscountPrice();
        zeroPrice = response.getZeroPrice();
        payTotal = response.getPayTotal();
        for (SpeedGoods goods : response.getGoodsDTOs()) {
            for (SpeedGoods speedGoods : goodsDTOs) {
                if (StringUtil.isEquals(goods.getBatchNo(), speedGoods.getBatchNo())) {
                    speedGoods.setSubtotal(goods.getSubtotal());
                    speedGoods.setZeroPrice(goods.getZeroPrice());
                    speedGoods.setDiscountPrice(goods.getDiscountPrice());
                    break;
                }
            }
        }
    }
}
