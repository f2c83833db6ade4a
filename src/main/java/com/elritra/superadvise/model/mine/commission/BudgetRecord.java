/*
 * Holds one income or expense entry: trade name, serial number, order number, signed amount,
 * balance, payment time and the store it belongs to. It carries data only and computes nothing.
 */
package com.elritra.superadvise.model.mine.commission;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 收支记录
 */
public class BudgetRecord {

    private String tradeName; // 交易名称
    private String tradeNo; // 交易流水号
    private String orderNo; // 订单号
    /**
     * No default is assigned, so money and remain stay null until set and any arithmetic on them
     * needs a null check.
     */
    private BigDecimal money; // 金额，支出为负
    private BigDecimal remain; // 余额
    /**
     * The getter hands out the stored Date instance itself, so changing the returned object
     * changes this record too.
     */
    private Date payDate;
    private String storeCode;
    private String storeName;

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public BigDecimal getRemain() {
        return remain;
    }

    public void setRemain(BigDecimal remain) {
        this.remain = remain;
    }

    public Date getPayDate() {
        return payDate;
    }

    public void setPayDate(Date payDate) {
        this.payDate = payDate;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
