/*
 * Keeps a label's name, a check flag and the count of products using it as a mutable bean.
 */
package com.elritra.superadvise.model.home.cloud.goods.manage;

/**
 * A goods label with the number of products that carry it.
 */
public class GoodsLabel {
    private boolean check;
    private String name;
    /**
     * Integer and not int, so a count that was never set stays null instead of reading as 0.
     */
    private Integer countProduct;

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

    public Integer getCountProduct() {
        return countProduct;
    }

    public void setCountProduct(Integer countProduct) {
        this.countProduct = countProduct;
    }
}
