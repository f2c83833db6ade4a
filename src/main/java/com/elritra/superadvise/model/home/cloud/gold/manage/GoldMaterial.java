package com.elritra.superadvise.model.home.cloud.gold.manage;

/**
 * A gold material (name and dictionary code). In the add form the same class also carries the
 * fixed date and store rows: str is what the row shows or holds as typed, resId its arrow icon.
 */
public class GoldMaterial {
    private boolean check;
    private String name;
    private String value;
    private String str;
    private int resId;

    public GoldMaterial() {
    }

    public GoldMaterial(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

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

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
