/*
 * One SMS top-up package, with a paid count, a bonus count, a price and a selection flag for the
 * list.
 */
package com.elritra.superadvise.model.home.work.sms.manage;

import java.math.BigDecimal;

/**
 * 短信充值套餐
 */
public class SMSRecharge {

    private int topup; // 充值条数
    private int presenter; // 赠送条数
    /**
     * BigDecimal keeps the price exact in yuan; the field stays null if absent.
     */
    private BigDecimal money; // 金额（元）
    /**
     * Starts false on each new object.
     */
    private boolean check; // 是否选中

    public int getTopup() {
        return topup;
    }

    public void setTopup(int topup) {
        this.topup = topup;
    }

    public int getPresenter() {
        return presenter;
    }

    public void setPresenter(int presenter) {
        this.presenter = presenter;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
