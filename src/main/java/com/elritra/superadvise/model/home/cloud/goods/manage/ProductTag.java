/*
 * Keeps a tag's name, a check flag and the number of products using it as a mutable bean.
 */
package com.elritra.superadvise.model.home.cloud.goods.manage;

/**
 * A product tag with the number of products that carry it.
 */
public class ProductTag {
    private boolean check;
    private String name;
    /**
     * Integer and not int, so a number that was never set stays null instead of reading as 0.
     */
    private Integer productNum;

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

    public Integer getProductNum() {
        return productNum;
    }

    public void setProductNum(Integer productNum) {
        this.productNum = productNum;
    }
}
