/*
 * Holds one after-sales refund request with its product, amounts, reason, voucher and gifts, and
 * works out display values from them. getParams hands out a params object that is created on first
 * use. productUrl joins the image path to the resource base URL. customGoodsText adds presale
 * price lines below goodsText from string resources, and statusText maps the numeric status to a
 * string resource. The numeric codes are boxed Integer and may be null; both helpers that read a
 * code check for null before unboxing it.
 */
package com.elritra.superadvise.model.home.cloud.refund.manage;

import android.content.Context;
import android.content.res.Resources;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGift;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * One refund (after-sales) request with its product. type 0 is refund only, 1 return and refund;
 * businessType 1 is a made-to-order product. Status codes as in the after-sales list.
 */
public class RefundDetail {
    private String id;
    private String orderNo;
    /**
     * Boxed, so a missing value stays null instead of defaulting to 0, which would read as refund
     * only.
     */
    private Integer type;
    private Integer status;
    private Integer businessType;
    private Date createDate;
    private BigDecimal returnAmount;
    private BigDecimal discountAmount;
    private Integer productCount;
    private String productName;
    private String productimg;
    private BigDecimal productPayPrice;
    private String detailCode;
    private String goodsText;
    /**
     * Free-form extra product attributes; customGoodsText reads the estimate and gold price keys
     * from this object.
     */
    private JSONObject params;
    private String reason;
    private String description;
    private String handleNote;
    private String voucher;
    private List<OrderGift> orderGiftList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public BigDecimal getReturnAmount() {
        return returnAmount;
    }

    public void setReturnAmount(BigDecimal returnAmount) {
        this.returnAmount = returnAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Integer getProductCount() {
        return productCount;
    }

    public void setProductCount(Integer productCount) {
        this.productCount = productCount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductimg() {
        return productimg;
    }

    public void setProductimg(String productimg) {
        this.productimg = productimg;
    }

    public BigDecimal getProductPayPrice() {
        return productPayPrice;
    }

    public void setProductPayPrice(BigDecimal productPayPrice) {
        this.productPayPrice = productPayPrice;
    }

    public String getDetailCode() {
        return detailCode;
    }

    public void setDetailCode(String detailCode) {
        this.detailCode = detailCode;
    }

    public String getGoodsText() {
        return goodsText;
    }

    public void setGoodsText(String goodsText) {
        this.goodsText = goodsText;
    }

    /**
     * Never null, so made-to-order rows can read "diaName" and "diamondText" directly.
     */
    public JSONObject getParams() {
        // The new object is stored in the field, so later calls return the same instance, and
        // values put into it stay on this refund until setParams replaces it.
        if (params == null) {
            params = new JSONObject();
        }
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHandleNote() {
        return handleNote;
    }

    public void setHandleNote(String handleNote) {
        this.handleNote = handleNote;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public List<OrderGift> getOrderGiftList() {
        return orderGiftList;
    }

    public void setOrderGiftList(List<OrderGift> orderGiftList) {
        this.orderGiftList = orderGiftList;
    }

    public String productUrl() {
        // Plain string joining: productimg is treated as a path relative to MyBuild.URL_RES.
        return MyBuild.URL_RES + productimg;
    }

    /**
     * goodsText, plus the estimate and gold price lines for a presale (type 5) product whose
     * params carry them. A null goodsText gives "".
     */
    public String customGoodsText(Context context, Integer businessType) {
        // Starts from goodsText so the presale lines go below it. With no goodsText the result
        // begins with the newline.
        String text = goodsText == null ? "" : goodsText;
        // Uses the businessType argument, not this refund's field. The null check must come first
        // because comparing with 5 unboxes the value. It reads the params field rather than
        // calling getParams, so a refund without params adds nothing and no empty object is
        // created. All three keys must be present; if any is missing, only goodsText is returned.
        if (businessType != null && businessType == 5 && params != null
                && params.getString("minEstimatePrice") != null && params.getString("maxEstimatePrice") != null
                && params.getString("goldPrice") != null) {
            // In the order_manage_87 text, xx is replaced by the lowest estimate and yy by the
            // highest; in order_manage_88, xx is replaced by the gold price. With min "100" and
            // max "200", a template "xx~yy" would read "100~200".
            text += "\n" + context.getString(R.string.order_manage_87)
                    .replace("xx", params.getString("minEstimatePrice"))
                    .replace("yy", params.getString("maxEstimatePrice"));
            text += "\n" + context.getString(R.string.order_manage_88).replace("xx", params.getString("goldPrice"));
        }
        return text;
    }

    /**
     * Same texts as the after-sales list: null and unknown codes read as pending.
     */
    public String statusText(Resources resources) {
        // A switch on a null Integer unboxes it and throws NullPointerException, so null is
        // handled first and gets the same pending text as the default branch.
        if (status == null) {
            return resources.getString(R.string.maintain_record_2);
        }
        // Codes 1 to 5 each have their own string; 0, negatives and anything above 5 fall to the
        // default.
        switch (status) {
            case 1:
                return resources.getString(R.string.after_order_11);
            case 2:
                return resources.getString(R.string.exchange_record_6);
            case 3:
                return resources.getString(R.string.after_order_12);
            case 4:
                return resources.getString(R.string.subscribe_message_5);
            case 5:
                return resources.getString(R.string.after_order_14);
            default:
                return resources.getString(R.string.maintain_record_2);
        }
    }
}
