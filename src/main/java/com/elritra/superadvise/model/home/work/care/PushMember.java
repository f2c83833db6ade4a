/*
 * Maps a care push record's template type to an icon and turns a fastjson array into a list of
 * these records. The icon lookup here is also used by the care SMS and WeChat push records in this
 * package.
 */
package com.elritra.superadvise.model.home.work.care;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员中心推送明细
 */
public class PushMember extends PushItem {

    private String tmpl_type;

    public String getTmpl_type() {
        return tmpl_type;
    }

    public void setTmpl_type(String tmpl_type) {
        this.tmpl_type = tmpl_type;
    }

    public int getImage() {
        return icon(tmpl_type);
    }

    /**
     * 模板类型对应的图标（与 CareRecord.careIcon 一致）
     */
    static int icon(String type) {
        // A null or empty type gets the default image before the switch, because switching on a
        // null string would throw.
        if (TextUtils.isEmpty(type)) return R.mipmap.default_image;
        // Matching is on exact text, so "6" gives the birthday icon but "06" or " 6" fall to the
        // default.
        switch (type) {
            case "6":
                return R.mipmap.care_birthday;
            case "7":
            case "8":
            case "9":
                return R.mipmap.care_mark;
            case "10":
            case "11":
                return R.mipmap.care_holiday;
            default:
                return R.mipmap.default_image;
        }
    }

    public static List<PushMember> parse(JSONArray array) {
        // A null array gives a new empty list rather than null, so callers can loop over the
        // result without a check.
        if (array == null) return new ArrayList<>();
        return array.toJavaList(PushMember.class);
    }
}
