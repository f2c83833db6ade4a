/*
 * Return line item for an order submission: the returned product's code, price paid, depreciation,
 * refund and descriptive attributes. parseReturn builds a list of these from scanned ScanData
 * entries. It parses the sale and depreciation values into BigDecimal and derives the refund as
 * their difference.
 */
package com.elritra.superadvise.model.home.top.open.order;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PostReturn {

    /**
     * product_code : AXT000814
     * old_pay_price : 1500
     * depreciated_price : 100.11
     * refund_price : 1399.89
     * karat :
     * weight :
     * golden_unit :
     * cert_number :
     * cert_number2 :
     */

    private String product_code;
    private BigDecimal old_pay_price;
    private BigDecimal depreciated_price;
    private BigDecimal refund_price;
    private BigDecimal max_discount;
    private String karat;
    private String weight;
    private String golden_unit;
    private String cert_number;
    private String cert_number2;
    private String companyno;

    public String getProduct_code() {
        return product_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public BigDecimal getOld_pay_price() {
        return old_pay_price;
    }

    public void setOld_pay_price(BigDecimal old_pay_price) {
        this.old_pay_price = old_pay_price;
    }

    public BigDecimal getDepreciated_price() {
        return depreciated_price;
    }

    public void setDepreciated_price(BigDecimal depreciated_price) {
        this.depreciated_price = depreciated_price;
    }

    public BigDecimal getRefund_price() {
        return refund_price;
    }

    public void setRefund_price(BigDecimal refund_price) {
        this.refund_price = refund_price;
    }

    public BigDecimal getMax_discount() {
        return max_discount;
    }

    public void setMax_discount(BigDecimal max_discount) {
        this.max_discount = max_discount;
    }

    public String getKarat() {
        return karat;
    }

    public void setKarat(String karat) {
        this.karat = karat;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getGolden_unit() {
        return golden_unit;
    }

    public void setGolden_unit(String golden_unit) {
        this.golden_unit = golden_unit;
    }

    public String getCert_number() {
        return cert_number;
    }

    public void setCert_number(String cert_number) {
        this.cert_number = cert_number;
    }

    public String getCert_number2() {
        return cert_number2;
    }

    public void setCert_number2(String cert_number2) {
        this.cert_number2 = cert_number2;
    }

    public String getCompanyno() {
        return companyno;
    }

    public void setCompanyno(String companyno) {
        this.companyno = companyno;
    }

    /**
     * Produces one PostReturn per ScanData, in the same order; an empty input gives an empty list.
     */
    public static List<PostReturn> parseReturn(List<ScanData> returns) {
        List<PostReturn> postReturns = new ArrayList<>();
        for (ScanData pre : returns) {
            PostReturn postReturn = new PostReturn();
            postReturn.setProduct_code(pre.getCharg());
            postReturn.setOld_pay_price(new BigDecimal(pre.getSales()));
            postReturn.setDepreciated_price(new BigDecimal(pre.getDepreciation()));
            // Refund is sales minus depreciation; for example 1500 minus 100.11 gives 1399.89. The
            // result is negative when depreciation exceeds the sale price.
            postReturn.setRefund_price(new BigDecimal(pre.getSales()).subtract(new BigDecimal(pre.getDepreciation())));
            // getZbz2 is text here. A null value throws NullPointerException and non-numeric text
            // throws NumberFormatException, which aborts the whole list conversion.
            postReturn.setMax_discount(new BigDecimal(pre.getZbz2()));
            // The remaining attributes are copied as text without checks, so null or empty values
            // pass straight through.
            postReturn.setKarat(pre.getZzszl());
            postReturn.setWeight(pre.getZjz());
            postReturn.setGolden_unit(pre.getZjdj());
            postReturn.setCert_number(pre.getZgjjczsh());
            postReturn.setCert_number2(pre.getZlzzsh());
            postReturn.setCompanyno(pre.getZgskh());
            postReturns.add(postReturn);
        }
        return postReturns;
    }

}
