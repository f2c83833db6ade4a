/*
 * Holds one opening bank as a number and name pair, with plain getters and setters.
 */
package com.elritra.superadvise.model.mine.bank;

/**
 * 开户银行
 */
public class Bank {

    /**
     * Identifies the bank; bankName is only the display text paired with it.
     */
    private String bankNo; // 银行编号
    private String bankName;

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
