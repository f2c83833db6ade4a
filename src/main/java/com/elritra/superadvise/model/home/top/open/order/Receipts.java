/*
 * Receipt payload nested in OpenOrderSale that groups the ruler value, the sold products and the
 * return and recycle behavior. The constructor sets those three. store_phone starts as an empty
 * string and changes only through its setter.
 */
package com.elritra.superadvise.model.home.top.open.order;

import java.util.List;

public class Receipts {

    /**
     * store_phone :
     * ruler : 3
     * products : [{"product_code":"GB0003BR7FD","product_name":"保留","sell_price":2443,"labour_price":70.24,"max_discount":172.88,"karat":"K金","weight":"12g","golden_unit":"123元/g","cert_number":"2654257","cert_number2":"A30453","companyno":"000100"}]
     * sale_behavior : {"sale_return":[{"old_product_code":"GB0003BR7FD","old_pay_price":2000,"depreciated_price":100.1,"refund_price":1899.9}],"sale_recycle":[{"purity":"足金","brand":"周大福","weight":"10","loss":"1","unit_price":"400","refund_price":4000}]}
     */

    private String store_phone = "";
    /**
     * Passed in unchanged from the OpenOrderSale constructor.
     */
    private String ruler;
    /**
     * product_code : GB0003BR7FD
     * product_name : 保留
     * sell_price : 2443
     * labour_price : 70.24
     * max_discount : 172.88
     * karat : K金
     * weight : 12g
     * golden_unit : 123元/g
     * cert_number : 2654257
     * cert_number2 : A30453
     * companyno : 000100
     */

    private List<PostSale> products;
    private SaleBehavior sale_behavior;

    /**
     * Keeps the given list and behavior by reference, so later changes to the caller's list are
     * visible here.
     */
    public Receipts(String ruler, List<PostSale> products, SaleBehavior sale_behavior) {
        this.ruler = ruler;
        this.products = products;
        this.sale_behavior = sale_behavior;
    }

    public String getStore_phone() {
        return store_phone;
    }

    public void setStore_phone(String store_phone) {
        this.store_phone = store_phone;
    }

    public String getRuler() {
        return ruler;
    }

    public void setRuler(String ruler) {
        this.ruler = ruler;
    }

    public List<PostSale> getProducts() {
        return products;
    }

    public void setProducts(List<PostSale> products) {
        this.products = products;
    }

    public SaleBehavior getSale_behavior() {
        return sale_behavior;
    }

    public void setSale_behavior(SaleBehavior sale_behavior) {
        this.sale_behavior = sale_behavior;
    }

}
