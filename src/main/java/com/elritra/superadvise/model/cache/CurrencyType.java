/*
 * Represents one currency entry from the list cached in Cache and offers static lookups over that
 * list by currency code or by picker label. When the cache has no match, the lookups fall back to
 * index 0, an empty string, or the built-in CNY entry from defaultObject. The user's cached
 * currency code picks the default, and the device country decides whether names appear in Chinese
 * or English.
 */
package com.elritra.superadvise.model.cache;

import android.text.TextUtils;

import com.elritra.superadvise.data.widget.picker.IPickerViewData;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CurrencyType implements IPickerViewData {

    private String code;
    private String en;
    private String cn;
    private String currency_code;
    private String currency_cn;
    private String currency_en;
    private String symbol;
    private String symbol_native;
    private BigDecimal point_rate;

    public CurrencyType() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public String getCurrency_cn() {
        return currency_cn;
    }

    public void setCurrency_cn(String currency_cn) {
        this.currency_cn = currency_cn;
    }

    public String getCurrency_en() {
        return currency_en;
    }

    public void setCurrency_en(String currency_en) {
        this.currency_en = currency_en;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol_native() {
        return symbol_native;
    }

    public void setSymbol_native(String symbol_native) {
        this.symbol_native = symbol_native;
    }

    public BigDecimal getPoint_rate() {
        return point_rate;
    }

    public void setPoint_rate(BigDecimal point_rate) {
        this.point_rate = point_rate;
    }

    /**
     * Built in code with point_rate set to one; the lookups below return it when no cached entry
     * matches.
     */
    public static CurrencyType defaultObject() {
        CurrencyType type = new CurrencyType();
        type.setCode("CN");
        type.setEn("China");
        type.setCn("中国");
        type.setCurrency_code("CNY");
        type.setCurrency_cn("人民币元");
        type.setCurrency_en("Chinese Yuan");
        type.setSymbol("¥");
        type.setSymbol_native("¥");
        type.setPoint_rate(BigDecimal.ONE);
        return type;
    }

    /**
     * Returns index 0 for an empty cache, for no match, or for an empty code, because
     * equalsCurrencyCode rejects empty strings.
     */
    public static int getSelectIndex(String currency_code) {
        List<CurrencyType> list = Cache.getCurrencyTypeList();
        if (list.isEmpty())
            return 0;

        for (int i = 0; i < list.size(); i++)
            if (list.get(i).equalsCurrencyCode(currency_code))
                return i;

        return 0;
    }

    public String getCurrencyName() {
        // Follows the same locale rule as AreaCode: cn, hk, mo or tw use currency_cn, and any
        // other country uses currency_en.
        String name = currency_en;
        List<String> list = Arrays.asList("cn", "hk", "mo", "tw");
        if (list.contains(Locale.getDefault().getCountry().toLowerCase()))
            name = currency_cn;
        return name;
    }


    @Override
    public String getPickerViewText() {
        // Format is name, one space, symbol, e.g. "人民币元 ¥"; equalsLabel compares against it.
        return getCurrencyName() + " " + symbol_native;
    }

    @Override
    public String getPickerViewId() {
        return "";
    }

    @Override
    public boolean ischeck() {
        return false;
    }


    // 货币类型
    public boolean equalsLabel(String label) {
        // The label must equal this type's picker text, and its trailing symbol must match.
        // "人民币元 ¥" matches the type named 人民币元 with symbol ¥; names may contain spaces.
        if (TextUtils.isEmpty(symbol_native) || TextUtils.isEmpty(label) || ! label.contains(" "))
            return false;

        // A label built from the other language's name fails here, because the picker text depends
        // on the current locale.
        if (! label.equals(getPickerViewText()))
            return false;

        // Keeps as many trailing characters as the symbol has, e.g. "Euro €" with symbol € leaves
        // "€".
        label = label.substring(label.length() - symbol_native.length());

        if (TextUtils.isEmpty(label))
            return false;

        return symbol_native.equalsIgnoreCase(label);
    }

    // 币别
    public boolean equalsCurrencyCode(String currency_code) {
        // Case is ignored, so "cny" matches "CNY"; an empty value on either side never matches.
        if (TextUtils.isEmpty(this.currency_code) || TextUtils.isEmpty(currency_code))
            return false;

        return this.currency_code.equalsIgnoreCase(currency_code);
    }

    /**
     * Looks up the user's cached code, or CNY when that is empty, and returns index 0 when the
     * code is not in the list.
     */
    public static int getDefaultSelect() {
        String userCode = UserInfo.getCache().getCurrency_code();
        if (TextUtils.isEmpty(userCode))
            userCode = defaultObject().getCurrency_code();
        List<CurrencyType> list = Cache.getCurrencyTypeList();
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).equalsCurrencyCode(userCode))
                return i;
        return 0;
    }

    /**
     * Does the same lookup as getDefaultSelect but returns the entry itself, or defaultObject when
     * none matches.
     */
    public static CurrencyType getDefaultCurrencyType() {
        String userCode = UserInfo.getCache().getCurrency_code();
        if (TextUtils.isEmpty(userCode))
            userCode = defaultObject().getCurrency_code();

        for (CurrencyType type : Cache.getCurrencyTypeList()) {
            if (type.equalsCurrencyCode(userCode))
                return type;
        }

        return defaultObject();
    }

    /**
     * Returns an empty string when no cached entry's picker text matches the label.
     */
    public static String getCurrencyCodeByLabel(String label) {
        for (CurrencyType type : Cache.getCurrencyTypeList()) {
            if (type.equalsLabel(label))
                return type.getCurrency_code();
        }

        return "";
    }


    /**
     * An unmatched or empty code gives defaultObject rather than null.
     */
    public static CurrencyType getByCurrencyCode(String currency_code) {
        for (CurrencyType type : Cache.getCurrencyTypeList()) {
            if (type.equalsCurrencyCode(currency_code))
                return type;
        }

        return defaultObject();
    }

}
