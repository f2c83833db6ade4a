package com.elritra.superadvise.model.home.cloud.flash.sale;

/**
 * A goods parameter row. System params come from the fixed check boxes, the others are typed in.
 * index is the row position when saved.
 */
public class ProductParam {
    private String name;
    private String value;
    private boolean system;
    private int index;

    public ProductParam() {
    }

    public ProductParam(String name, boolean system) {
        this.name = name;
        this.system = system;
    }

    public ProductParam(String name, String value, boolean system) {
        this.name = name;
        this.value = value;
        this.system = system;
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

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Same name and same kind (system or not); the value is not compared.
     */
    public boolean isEquals(ProductParam other) {
        return other != null && system == other.system
                && (name == null ? other.name == null : name.equals(other.name));
    }
}
