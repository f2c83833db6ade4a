package com.elritra.superadvise.model.home.cloud.rapid.sales;

/**
 * One label/value row of the order detail. type "多行" shows the value as a multi-line remark.
 */
public class InfoItem {
    private String label;
    private String value;
    private boolean showCopy;
    private String type;

    public InfoItem(String label, String value, boolean showCopy) {
        this.label = label;
        this.value = value;
        this.showCopy = showCopy;
    }

    public InfoItem(String label, String value, String type) {
        this.label = label;
        this.value = value;
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public boolean isShowCopy() {
        return showCopy;
    }

    public String getType() {
        return type;
    }
}
