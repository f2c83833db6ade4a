/*
 * Sale line item for an order submission. The public parseSale converts a list of SalePreData into
 * PostSale objects by calling the private single-item overload for each entry. That overload
 * copies the product code, name, prices, discount and descriptive fields straight across.
 * OpenOrderSale uses the list form to fill the products of its Receipts.
 */
package com.elritra.superadvise.model.home.top.open.order;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PostSale {

    /**
     * product_code : GB0003BR7FD
     * product_name : 保留
     * sell_price : 12
     * labour_price : 4.06
     * max_discount : 1.44
     * karat : K金
     * weight :
     * golden_unit : 1元/g
     * cert_number :
     * cert_number2 :
     * companyno :
     */

    private String product_code;
    private String product_name;
    private BigDecimal sell_price;
    private BigDecimal labour_price;
    private BigDecimal max_discount;
    private String karat;
    private String weight;
    private String golden_unit;
    private String cert_number;
    private String cert_number2;
    private String companyno;
    /**
     * Filled from the product pay price, kept apart from sell_price; it is not among the sample
     * fields listed above.
     */
    private BigDecimal pay_price;

    public BigDecimal getPay_price() {
        return pay_price;
    }

    public void setPay_price(BigDecimal pay_price) {
        this.pay_price = pay_price;
    }

    public String getProduct_code() {
        return product_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public BigDecimal getSell_price() {
        return sell_price;
    }

    public void setSell_price(BigDecimal sell_price) {
        this.sell_price = sell_price;
    }

    public BigDecimal getLabour_price() {
        return labour_price;
    }

    public void setLabour_price(BigDecimal labour_price) {
        this.labour_price = labour_price;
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
     * Copies each field one to one with no arithmetic and no defaults, so a null field on pre
     * stays null here. pre itself must be non-null.
     */
    private static PostSale parseSale(SalePreData pre) {
        PostSale postSale = new PostSale();
        postSale.setPay_price(pre.getProduct_pay_price());
        postSale.setProduct_code(pre.getProduct_code());
        postSale.setProduct_name(pre.getProduct_name());
        postSale.setSell_price(pre.getProduct_sell_price());
        postSale.setLabour_price(pre.getLabour_price());
        postSale.setMax_discount(pre.getMax_discount());
        postSale.setKarat(pre.getKarat());
        postSale.setWeight(pre.getWeight());
        postSale.setGolden_unit(pre.getGolden_unit());
        postSale.setCert_number(pre.getCert_number());
        postSale.setCert_number2(pre.getCert_number2());
        postSale.setCompanyno(pre.getCompanyno());
        return postSale;
    }

    /**
     * Keeps the input order and size, and an empty list gives an empty list. The overload takes a
     * List, while the per-item overload taking SalePreData is private.
     */
    public static List<PostSale> parseSale(List<SalePreData> products) {
        List<PostSale> postSales = new ArrayList<>();
        for (SalePreData pre : products) {
            postSales.add(parseSale(pre));
        }
        return postSales;
    }

}
