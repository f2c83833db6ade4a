/*
 * Carries the sale date of a POS order found by its number; POSJson copies it into its own
 * sell_date.
 */
package com.elritra.superadvise.model.home.base.integral.supplement;

/**
 * 按单号查到的POS订单信息
 */
public class OrderInfo {

    /**
     * 销售日期 sell_date
     */
    private String sell_date;

    public String getSell_date() {
        return sell_date;
    }

    public void setSell_date(String sell_date) {
        this.sell_date = sell_date;
    }
}
