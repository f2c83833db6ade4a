/*
 * Represents one dial-code entry from the list cached in Cache and offers static helpers over that
 * list. An entry is picked by the device country (ab) or by its numeric code. A stored phone
 * string can be split into code and number, or built back as "code-number". The device locale
 * decides the default code and whether picker text uses the Chinese or the English country name.
 */
package com.elritra.superadvise.model.cache;

import android.text.TextUtils;
import android.widget.TextView;

import com.elritra.superadvise.data.widget.picker.IPickerViewData;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AreaCode implements IPickerViewData {

    private String ab;

    private Integer country_code;

    private String country_id;

    private String country_name_cn;

    private String country_name_en;


    public String getAb() {
        return ab;
    }

    public void setAb(String ab) {
        this.ab = ab;
    }

    public Integer getCountry_code() {
        return country_code;
    }

    public void setCountry_code(Integer country_code) {
        this.country_code = country_code;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getCountry_name_cn() {
        return country_name_cn;
    }

    public void setCountry_name_cn(String country_name_cn) {
        this.country_name_cn = country_name_cn;
    }

    public String getCountry_name_en() {
        return country_name_en;
    }

    public void setCountry_name_en(String country_name_en) {
        this.country_name_en = country_name_en;
    }

    public AreaCode() {
    }


    @Override
    public String getPickerViewText() {
        // Uses the Chinese name when the device country is cn, hk, mo or tw, and the English name
        // otherwise; e.g. the name Japan with code 81 gives "Japan+81".
        String name = country_name_en;
        List<String> list = Arrays.asList("cn", "hk", "mo", "tw");
        if (list.contains(Locale.getDefault().getCountry().toLowerCase()))
            name = country_name_cn;
        return name + "+" + country_code;
    }

    @Override
    public String getPickerViewId() {
        return null;
    }

    @Override
    public boolean ischeck() {
        return false;
    }

    // 获取系统手机码
    public static String getDefaultCode() {
        if (Cache.getAreaCodeCache().isEmpty())
            return "";
        String ab = Locale.getDefault().getCountry();
        for (AreaCode areaCode : Cache.getAreaCodeCache())
            if (areaCode.equalsAb(ab))
                return areaCode.getCountryCodeLabel();
        return "";
    }

    public static int getSelectIndex() {
        return getSelectIndex(Cache.getAreaCodeCache());
    }

    public static int getSelectIndex(List<AreaCode> areaCodes) {
        return getSelectIndex(areaCodes, null);
    }

    public static int getSelectIndex(String areaCode) {
        return getSelectIndex(Cache.getAreaCodeCache(), areaCode);
    }

    // 获取手机码对应下标
    public static int getSelectIndex(List<AreaCode> areaCodes, String areaCode) {
        if (areaCodes == null || areaCodes.isEmpty())
            return 0;
        // 地区码为空，将获取系统手机码下标
        if (TextUtils.isEmpty(areaCode)) {
            String ab = Locale.getDefault().getCountry();
            for (int i = 0; i < areaCodes.size(); i++)
                if (areaCodes.get(i).equalsAb(ab))
                    return i;
        }

        // 按照地区码获取下标
        else {
            // The plus is dropped so that "+81" compares with the stored 81 as text.
            String finalAreaCode = areaCode.replace("+", "");
            for (int i = 0; i < areaCodes.size(); i++)
                if (areaCodes.get(i).equalsCountryCode(finalAreaCode))
                    return i;
        }
        return 0;
    }

    // 是否相等
    public boolean equalsAb(String ab) {
        if (TextUtils.isEmpty(this.ab) || TextUtils.isEmpty(ab))
            return false;
        return this.ab.equalsIgnoreCase(ab);
    }

    // 是否相等
    public boolean equalsCountryCode(String country_code) {
        if (this.country_code == null || TextUtils.isEmpty(country_code))
            return false;
        // Compares the integer's decimal text, so "081" does not match 81.
        return String.valueOf(this.country_code).equals(country_code);
    }

    // +86, +00 格式
    public String getCountryCodeLabel() {
        return "+" + country_code;
    }

    // 前面地区码，后面手机号
    public static String[] getAreaCodeMobile(String mobile) {
        String number = "";
        String code = "";
        if (TextUtils.isEmpty(mobile)) {
            code = getDefaultCode();
        }
        else if (! mobile.contains("-")) {
            code = "+86";
            number = mobile;
        }
        else if (! mobile.contains("+")) {
            // Without a plus, the part before the dash gets one added, e.g. "852-1234" gives
            // {"+852", "1234"}; an empty prefix stays empty.
            code = TextUtils.isEmpty((mobile.split("-"))[0]) ? (mobile.split("-"))[0] : "+" + (mobile.split("-"))[0];
            number = (mobile.split("-"))[1];
        }
        else {
            code = (mobile.split("-"))[0];
            number = (mobile.split("-"))[1];
        }

        if (code == null)
            code = getDefaultCode();
        if (number == null)
            number = "";

        return new String[] {code, number};
    }

    // 非+86时以“区号-号码”格式返回，号码为空返回null
    public static String areaMobile(TextView txtAreaCode, String mobile) {

        // A missing view or a +86 label returns the number unchanged, even when it is empty; only
        // other codes turn an empty number into null.
        if (null == txtAreaCode || "+86".equals(txtAreaCode.getText().toString()))
            return mobile;

        if (TextUtils.isEmpty(mobile))
            return null;

        String areaCode = txtAreaCode.getText().toString();

        // E.g. the label "+852" and the number "1234" give "+852-1234", the form that
        // getAreaCodeMobile splits.
        return areaCode + "-" + mobile;
    }

    public static String areaMobile(TextView txtAreaCode, TextView txtMobile) {
        return areaMobile(txtAreaCode, txtMobile.getText().toString());
    }



}
