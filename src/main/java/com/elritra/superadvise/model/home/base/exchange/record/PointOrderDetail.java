/*
 * Describes one item inside a points-exchange order: name, image, group, quantity and the points
 * and money it costs. Only groupName() adds logic, turning a missing group into an empty string
 * for display.
 */
package com.elritra.superadvise.model.home.base.exchange.record;

import java.math.BigDecimal;

/**
 * 积分兑换订单里的一件商品
 */
public class PointOrderDetail {
    private String product_name;
    private String images;            //商品图片地址
    private String group_name;        //商品分组
    /**
     * A primitive int, so an absent quantity reads as 0, unlike product_value, which can be null.
     */
    private int number;               //数量
    /**
     * Integer rather than int, so callers must check for null before unboxing; the getter returns
     * a null as is.
     */
    private Integer product_value;    //所需积分
    /**
     * BigDecimal keeps the money amount exact; it may also be null.
     */
    private BigDecimal product_money; //所需金额

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Integer getProduct_value() {
        return product_value;
    }

    public void setProduct_value(Integer product_value) {
        this.product_value = product_value;
    }

    public BigDecimal getProduct_money() {
        return product_money;
    }

    public void setProduct_money(BigDecimal product_money) {
        this.product_money = product_money;
    }

    /**
     * The group name, or "" when there is none.
     */
    public String groupName() {
        // Only null is replaced; an empty group_name already is "" and passes through unchanged.
        return group_name == null ? "" : group_name;
    }
}
