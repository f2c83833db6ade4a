/*
 * Holds one person's identity card data and the bank card bound to it. Through BankInfo it also
 * holds that card's opening branch, so a single object carries the whole card setting. Each photo
 * has two fields, a local path and a URL, and setting one does not change the other. Two helpers
 * read across these fields. provinceCity joins the inherited branch province and city into one
 * line, and hideClean decides from the card number whether the unbind action is shown.
 */
package com.elritra.superadvise.model.mine.setting.card;

import android.text.TextUtils;

import com.elritra.superadvise.data.util.StringUtil;

/**
 * 本人的身份证与银行卡信息
 */
public class CardInfo extends BankInfo {

    private String realName;
    private String gender;
    /**
     * Dates stay as strings in whatever format they were set with; nothing here parses or checks
     * them.
     */
    private String birthday;
    /**
     * This address belongs to the identity card. BankInfo has no address field, so getAddress
     * always returns this one.
     */
    private String address;
    private String idCardNo;
    private String validDate; // 有效期起
    private String expireDate; // 有效期止
    private String issuing; // 签发机关
    private String idCardFontImg; // 正面照片本地路径
    private String idCardFontImgUrl;
    private String idCardBackImg; // 背面照片本地路径
    private String idCardBackImgUrl;
    private String dataSource; // 信息来源，shop 为本应用录入
    /**
     * Only the card number decides hideClean; the holder name, phone and branch fields play no
     * part in it.
     */
    private String bankCardNo;
    private String accountName; // 开户名
    private String accountPhone; // 预留手机号
    private String bankCardImgUrl;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getIssuing() {
        return issuing;
    }

    public void setIssuing(String issuing) {
        this.issuing = issuing;
    }

    public String getIdCardFontImg() {
        return idCardFontImg;
    }

    public void setIdCardFontImg(String idCardFontImg) {
        this.idCardFontImg = idCardFontImg;
    }

    public String getIdCardFontImgUrl() {
        return idCardFontImgUrl;
    }

    public void setIdCardFontImgUrl(String idCardFontImgUrl) {
        this.idCardFontImgUrl = idCardFontImgUrl;
    }

    public String getIdCardBackImg() {
        return idCardBackImg;
    }

    public void setIdCardBackImg(String idCardBackImg) {
        this.idCardBackImg = idCardBackImg;
    }

    public String getIdCardBackImgUrl() {
        return idCardBackImgUrl;
    }

    public void setIdCardBackImgUrl(String idCardBackImgUrl) {
        this.idCardBackImgUrl = idCardBackImgUrl;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountPhone() {
        return accountPhone;
    }

    public void setAccountPhone(String accountPhone) {
        this.accountPhone = accountPhone;
    }

    public String getBankCardImgUrl() {
        return bankCardImgUrl;
    }

    public void setBankCardImgUrl(String bankCardImgUrl) {
        this.bankCardImgUrl = bankCardImgUrl;
    }

    public String provinceCity() {
        // Uses the inherited getters because BankInfo keeps its fields private. The two parts go
        // to StringUtil.connect with a space separator.
        return StringUtil.connect(" ", getBankProvince(), getBankCity());
    }

    /**
     * 没有绑定银行卡时不显示“解除绑定”
     */
    public boolean hideClean() {
        // TextUtils.isEmpty treats both null and an empty string as no card. A new CardInfo
        // returns true, and any non-empty number, even a single space, returns false.
        return TextUtils.isEmpty(bankCardNo);
    }
}
