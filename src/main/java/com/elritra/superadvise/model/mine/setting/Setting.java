/*
 * Represents one row of a settings list whose kind is set by type. The two icon-and-label
 * constructors give type 0 rows with spacing and divider flags. The String constructor gives a
 * type 1 row holding only a value, and the boolean constructor gives a type 2 row holding only a
 * check state. Fields a constructor doesn't set keep Java defaults (0, null, false). Setters can
 * change any field later, including type.
 */
package com.elritra.superadvise.model.mine.setting;

public class Setting {
    private int icon;//图标
    private String label;//标签
    private String value;//值
    /**
     * Layout flags that only the type 0 constructors set; the other constructors leave them false.
     */
    private boolean marginTop;
    private boolean DividerLineTop;
    private int type;
    private boolean check;

    /**
     * Leaves value null, unlike the five-argument form.
     */
    public Setting(int icon, String label,  boolean marginTop, boolean dividerLineTop) {
        this.icon = icon;
        this.label = label;
        this.marginTop = marginTop;
        DividerLineTop = dividerLineTop;
        this.type = 0;
    }

    public Setting(int icon, String label, String value, boolean marginTop, boolean dividerLineTop) {
        this.icon = icon;
        this.label = label;
        this.value = value;
        this.marginTop = marginTop;
        DividerLineTop = dividerLineTop;
        this.type = 0;
    }

    public Setting(String value) {
        this.value = value;
        this.type = 1;
    }

    public Setting(boolean check) {
        this.check = check;
        this.type = 2;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isMarginTop() {
        return marginTop;
    }

    public void setMarginTop(boolean marginTop) {
        this.marginTop = marginTop;
    }

    public boolean isDividerLineTop() {
        return DividerLineTop;
    }

    public void setDividerLineTop(boolean dividerLineTop) {
        DividerLineTop = dividerLineTop;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
