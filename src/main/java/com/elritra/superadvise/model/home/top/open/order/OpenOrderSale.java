/*
 * Request body for submitting an opened sale order, built in one step from a SubResponse. The
 * constructor copies the order number, subtracts the odd amount from the payable total, and wraps
 * the converted products and the sale behavior in a Receipts. secure_code and ruler come from the
 * caller.
 */
package com.elritra.superadvise.model.home.top.open.order;

import java.math.BigDecimal;

public class OpenOrderSale {

    /**
     * secure_code : 123456
     * orderno : M20180808234567
     * out_orderno : P20180808234567
     * pay_amount : 12000.01
     * odd_amount : 0.01
     * receipts : {"store_phone":"","ruler":"3","products":[{"product_code":"GB0003BR7FD","product_name":"保留","sell_price":2443,"labour_price":70.24,"max_discount":172.88,"karat":"K金","weight":"12g","golden_unit":"123元/g","cert_number":"2654257","cert_number2":"A30453","companyno":"000100"}],"sale_behavior":{"sale_return":[{"old_product_code":"GB0003BR7FD","old_pay_price":2000,"depreciated_price":100.1,"refund_price":1899.9}],"sale_recycle":[{"purity":"足金","brand":"周大福","weight":"10","loss":"1","unit_price":"400","refund_price":4000}]}}
     */

    private String secure_code;
    private String orderno;
    private String out_orderno;
    private BigDecimal pay_amount;

    /**
     * 零头，收款金额已扣除零头
     */
    private BigDecimal odd_amount;
    private Receipts receipts;

    /**
     * subResponse, its pay amount and odd_amount must be non-null, because each is dereferenced or
     * passed to subtract.
     */
    public OpenOrderSale(String secure_code, SubResponse subResponse, String ruler, BigDecimal odd_amount) {
        this.secure_code = secure_code;
        setOrderno(subResponse.getOrderno());
        // out_orderno is filled from the same order number as orderno.
        setOut_orderno(subResponse.getOrderno());
        // Example: a pay amount of 12000.01 with odd_amount 0.01 stores 12000.00, so the stored
        // amount already excludes the odd amount.
        setPay_amount(subResponse.getPay_amount().subtract(odd_amount));
        setOdd_amount(odd_amount);
        // Products go through PostSale.parseSale, while the sale behavior is passed through as it
        // is.
        setReceipts(new Receipts(ruler, PostSale.parseSale(subResponse.getProducts()), subResponse.getSale_behavior()));
    }

    public String getSecure_code() {
        return secure_code;
    }

    public void setSecure_code(String secure_code) {
        this.secure_code = secure_code;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getOut_orderno() {
        return out_orderno;
    }

    public void setOut_orderno(String out_orderno) {
        this.out_orderno = out_orderno;
    }

    public BigDecimal getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(BigDecimal pay_amount) {
        this.pay_amount = pay_amount;
    }

    public BigDecimal getOdd_amount() {
        return odd_amount;
    }

    public void setOdd_amount(BigDecimal odd_amount) {
        this.odd_amount = odd_amount;
    }

    public Receipts getReceipts() {
        return receipts;
    }

    public void setReceipts(Receipts receipts) {
        this.receipts = receipts;
    }

}
