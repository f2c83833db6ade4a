package com.elritra.superadvise.model.home.cloud.order.manage;

/**
 * One label/value row of an order detail section.
 */
public class ItemData {
    private String label;
    private String value;

    public ItemData(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
