package com.elritra.superadvise.model.home.base.consume.record;

/**
 * 订单详情中的退货商品
 */
public class SaleReturn {
    private String product_code;
    private String product_name;
    private String type;
    private String weight;
    private String karat;
    private String max_discount;      //最大折让
    private String product_tag_price; //标签价
    private String old_pay_price;     //原实付价
    private String depreciated_price; //折旧费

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getKarat() {
        return karat;
    }

    public void setKarat(String karat) {
        this.karat = karat;
    }

    public String getMax_discount() {
        return max_discount;
    }

    public void setMax_discount(String max_discount) {
        this.max_discount = max_discount;
    }

    public String getProduct_tag_price() {
        return product_tag_price;
    }

    public void setProduct_tag_price(String product_tag_price) {
        this.product_tag_price = product_tag_price;
    }

    public String getOld_pay_price() {
        return old_pay_price;
    }

    public void setOld_pay_price(String old_pay_price) {
        this.old_pay_price = old_pay_price;
    }

    public String getDepreciated_price() {
        return depreciated_price;
    }

    public void setDepreciated_price(String depreciated_price) {
        this.depreciated_price = depreciated_price;
    }
}
