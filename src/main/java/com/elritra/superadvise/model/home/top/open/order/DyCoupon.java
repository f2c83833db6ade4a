/*
 * Holds one coupon's details for display and selection. Plain accessors store the fields, while
 * several getters replace a null field with an empty string, zero or a new empty DyCouponOrderInfo
 * and keep that value, so later reads see the same non-null object. Text getters build labels from
 * these fields: they map platform codes to fixed labels, format amounts through
 * TextStyleUtil.price and append a fixed suffix to the verification source. isSelected and
 * checkEnable use a list of chosen codes or a type filter to decide whether the coupon counts as
 * picked or usable.
 */
package com.elritra.superadvise.model.home.top.open.order;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class DyCoupon {

    /**
     * Check, open and enable are plain flags with no logic in this class, and data carries a raw
     * JSON object alongside the typed fields.
     */
    private boolean check;
    private boolean open, enable;
    private JSONObject data;

    private String couponId;

    private String couponName;

    private String couponCode;

    private Date redeemTime;

    private String platformName;

    private String verifyFrom;

    private String verifyUserName;

    private String usageInstructions;

    private BigDecimal discountAmount;

    private String ticketMobile;

    private DyCouponOrderInfo posOrderInfo;

    private String startDate;

    private String endDate;

    private String couponType;

    private BigDecimal payTotal;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    /**
     * The empty-string default is written back through the setter, so the field stays non-null
     * after the first read; the other defaulting getters follow the same pattern.
     */
    public String getCouponName() {
        if (couponName == null) {
            setCouponName("");
        }
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public Date getRedeemTime() {
        return redeemTime;
    }

    public void setRedeemTime(Date redeemTime) {
        this.redeemTime = redeemTime;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getVerifyFrom() {
        return verifyFrom;
    }

    public void setVerifyFrom(String verifyFrom) {
        this.verifyFrom = verifyFrom;
    }

    public String getVerifyUserName() {
        if (verifyUserName == null) {
            setVerifyUserName("");
        }
        return verifyUserName;
    }

    public void setVerifyUserName(String verifyUserName) {
        this.verifyUserName = verifyUserName;
    }

    public String getUsageInstructions() {
        if (usageInstructions == null) {
            setUsageInstructions("");
        }
        return usageInstructions;
    }

    public void setUsageInstructions(String usageInstructions) {
        this.usageInstructions = usageInstructions;
    }

    /**
     * A null amount becomes BigDecimal.ZERO and is stored, so arithmetic and formatting on the
     * result never meet null.
     */
    public BigDecimal getDiscountAmount() {
        if (discountAmount == null) {
            setDiscountAmount(BigDecimal.ZERO);
        }
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getTicketMobile() {
        if (ticketMobile == null) {
            setTicketMobile("");
        }
        return ticketMobile;
    }

    public void setTicketMobile(String ticketMobile) {
        this.ticketMobile = ticketMobile;
    }

    /**
     * Creates and keeps an empty DyCouponOrderInfo on first access, so changes made through the
     * returned object persist in this coupon and callers can read its fields without a null check.
     */
    public DyCouponOrderInfo getPosOrderInfo() {
        if (posOrderInfo == null) {
            setPosOrderInfo(new DyCouponOrderInfo());
        }
        return posOrderInfo;
    }

    public void setPosOrderInfo(DyCouponOrderInfo posOrderInfo) {
        this.posOrderInfo = posOrderInfo;
    }

    public String getStartDate() {
        if (startDate == null) {
            setStartDate("");
        }
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        if (endDate == null) {
            setEndDate("");
        }
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public BigDecimal getPayTotal() {
        if (payTotal == null) {
            setPayTotal(BigDecimal.ZERO);
        }
        return payTotal;
    }

    public void setPayTotal(BigDecimal payTotal) {
        this.payTotal = payTotal;
    }

    /**
     * Only the exact codes "douyin" and "kuaishou" get fixed labels; any other value, including
     * null, is returned unchanged.
     */
    public String getPlatformText() {
        if (StringUtil.isEquals("douyin", getPlatformName())) {
            return "抖音";
        }
        if (StringUtil.isEquals("kuaishou", getPlatformName())) {
            return "快手";
        }
        return getPlatformName();
    }

    public String getDiscountText() {
        if (getDiscountAmount() == null) {
            return "";
        }
        // getDiscountAmount has already turned a null into zero, so a missing discount is
        // formatted as a zero price.
        return TextStyleUtil.price(getDiscountAmount());
    }

    public String getPayTotalText() {
        if (getPayTotal() == null) {
            return "";
        }
        return TextStyleUtil.price(getPayTotal());
    }

    /**
     * A null or empty source gives an empty string; otherwise a fixed suffix is appended, so a
     * source "A" yields "A" followed by that suffix.
     */
    public String getVerifyFromText() {
        if (StringUtil.isEmpty(getVerifyFrom())) {
            return "";
        } else {
            return getVerifyFrom() + "超导核销";
        }
    }

    /**
     * Compares each entry with this coupon's code through StringUtil.isEquals and stops at the
     * first match. An empty list gives false, and a null list throws NullPointerException from the
     * loop.
     */
    public boolean isSelected(List<String> list) {
        for (String couponCode : list) {
            if (StringUtil.isEquals(couponCode, getCouponCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty filter lets every coupon through; otherwise the coupon is enabled only when its
     * couponId, not its couponType field, equals the given string.
     */
    public boolean checkEnable(String couponType) {
        if (StringUtil.isEmpty(couponType)) {
            return true;
        }
        return StringUtil.isEquals(getCouponId(), couponType);
    }

    /**
     * True when the usage text contains the fixed phrase saying the coupon cannot be combined with
     * other online or offline offers; a null text has already become empty, so the result is false
     * then.
     */
    public boolean isUsageInstructions() {
        return getUsageInstructions().contains("与其他线上线下优惠不同享");
    }
}
