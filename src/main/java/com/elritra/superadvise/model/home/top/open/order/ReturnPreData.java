/*
 * Return entry placed in SaleBehavior.sale_return, describing a product taken back: its code,
 * type, original paid price, depreciation, refund and descriptive attributes. parseReturnData
 * builds one from a ScanData in the same way as PostReturn.parseReturn. It also records the
 * product type and a material fee.
 */
package com.elritra.superadvise.model.home.top.open.order;

import java.math.BigDecimal;

public class ReturnPreData {

    /**
     * old_product_code : GB0003BR7FD
     * old_pay_price : 2000
     * depreciated_price : 100.1
     * refund_price : 1899.9
     */

    private String product_code;
    /**
     * parseReturnData leaves this null and fills type from getProductType instead.
     */
    private String product_type;
    private String karat;
    private String weight;
    private String golden_unit;
    private String cert_number;
    private String cert_number2;
    private String companyno;
    private BigDecimal old_pay_price;
    private BigDecimal max_discount;
    private String type;
    private BigDecimal depreciated_price;
    private BigDecimal refund_price;
    /**
     * Holds the raw getZbz2 text, the same value that is parsed into max_discount.
     */
    private String material_fee;

    public String getProduct_code() {
        return product_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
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

    public BigDecimal getOld_pay_price() {
        return old_pay_price;
    }

    public void setOld_pay_price(BigDecimal old_pay_price) {
        this.old_pay_price = old_pay_price;
    }

    public BigDecimal getMax_discount() {
        return max_discount;
    }

    public void setMax_discount(BigDecimal max_discount) {
        this.max_discount = max_discount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getMaterial_fee() {
        return material_fee;
    }

    public void setMaterial_fee(String material_fee) {
        this.material_fee = material_fee;
    }

    /**
     * returnData must be non-null; each call builds one new entry.
     */
    public static ReturnPreData parseReturnData(ScanData returnData) {
        ReturnPreData pre = new ReturnPreData();
        pre.setProduct_code(returnData.getCharg());
        pre.setType(returnData.getProductType());
        pre.setOld_pay_price(new BigDecimal(returnData.getSales()));
        pre.setDepreciated_price(new BigDecimal(returnData.getDepreciation()));
        // Example: sales 2000 and depreciation 100.1 give a refund of 1899.9. A depreciation above
        // the sale price makes the refund negative.
        pre.setRefund_price(new BigDecimal(returnData.getSales()).subtract(new BigDecimal(returnData.getDepreciation())));
        // getZbz2 returns text. A null value throws NullPointerException and non-numeric text
        // throws NumberFormatException, so no entry is produced.
        pre.setMax_discount(new BigDecimal(returnData.getZbz2()));
        pre.setKarat(returnData.getZzszl());
        pre.setWeight(returnData.getZjz());
        pre.setGolden_unit(returnData.getZjdj());
        pre.setCert_number(returnData.getZgjjczsh());
        pre.setCert_number2(returnData.getZlzzsh());
        pre.setCompanyno(returnData.getZgskh());
        pre.setMaterial_fee(returnData.getZbz2());
        return pre;
    }

}
