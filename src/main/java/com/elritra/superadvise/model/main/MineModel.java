/*
 * One row of the profile page list. Icon and label are fixed at construction, and only value can
 * change afterwards, through setValue.
 */
package com.elritra.superadvise.model.main;

/**
 * 我的页面列表行：图标、名称和右侧的值
 */
public class MineModel {

    /**
     * An int taken as passed to the constructor; the class does not check it.
     */
    private int icon;
    private String label;
    private String value;

    public MineModel(int icon, String label, String value) {
        this.icon = icon;
        this.label = label;
        this.value = value;
    }

    public int getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
