/*
 * Holds the bank, province, city, branch name and branch code of an account's opening branch.
 * CardInfo extends it.
 */
package com.elritra.superadvise.model.mine.setting.card;

/**
 * 开户支行
 */
public class BankInfo {

    /**
     * Fields are private, so subclasses such as CardInfo reach them only through the getters and
     * setters.
     */
    private String bankName;
    private String bankProvince;
    private String bankCity;
    private String bankBranch; // 支行名称
    /**
     * Kept as text, so the code is stored exactly as set, character for character.
     */
    private String bankCode; // 支行联行号

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankProvince() {
        return bankProvince;
    }

    public void setBankProvince(String bankProvince) {
        this.bankProvince = bankProvince;
    }

    public String getBankCity() {
        return bankCity;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }
}
