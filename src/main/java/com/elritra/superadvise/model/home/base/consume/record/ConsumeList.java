package com.elritra.superadvise.model.home.base.consume.record;

import java.math.BigDecimal;

/**
 * 消费记录中的一件商品
 */
public class ConsumeList {
    private String orderNo;        //订单号
    private String productCode;    //商品条码
    private String productName;    //商品名
    private String companyNo;      //款号，用来拼商品图片地址
    private BigDecimal subtotal;   //小计（本地货币价）
    private BigDecimal original = BigDecimal.ZERO;            //原始积分
    private BigDecimal addPointStoreValue = BigDecimal.ZERO;  //奖励积分（积分储值）
    private boolean normal;        //未退货

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    /**
     * Zero when absent, never null.
     */
    public BigDecimal getOriginal() {
        return original == null ? BigDecimal.ZERO : original;
    }

    public void setOriginal(BigDecimal original) {
        this.original = original;
    }

    /**
     * Zero when absent, never null.
     */
    public BigDecimal getAddPointStoreValue() {
        return addPointStoreValue == null ? BigDecimal.ZERO : addPointStoreValue;
    }

    public void setAddPointStoreValue(BigDecimal addPointStoreValue) {
        this.addPointStoreValue = addPointStoreValue;
    }

    public boolean isNormal() {
        return normal;
    }

    public void setNormal(boolean normal) {
        this.normal = normal;
    }

    /**
     * 有原始积分时才显示
     */
    public boolean showOriginal() {
        return getOriginal().signum() > 0;
    }

    /**
     * 有奖励积分时才显示
     */
    public boolean showPointStore() {
        return getAddPointStoreValue().signum() > 0;
    }
}
