package com.elritra.superadvise.model.home.cloud.order.manage;

/**
 * One entry of the "shop_order_type" dictionary: shown name and the value sent as orderType.
 */
public class OrderType {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
