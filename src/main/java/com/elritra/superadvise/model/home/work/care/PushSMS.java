/*
 * SMS push record for care messages that adds an avatar address and a template type to the shared
 * SMS fields. It reuses the care member icon table and the same null-safe array parsing.
 */
package com.elritra.superadvise.model.home.work.care;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信推送明细
 */
public class PushSMS extends PushSMSItem {

    private String headimgurl;
    private String tmpl_type;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getTmpl_type() {
        return tmpl_type;
    }

    public void setTmpl_type(String tmpl_type) {
        this.tmpl_type = tmpl_type;
    }

    public int getImage() {
        // The same template code gives the same icon as the member-center record; e.g. "10" gives
        // the holiday icon.
        return PushMember.icon(tmpl_type);
    }

    public static List<PushSMS> parse(JSONArray array) {
        if (array == null) return new ArrayList<>();
        return array.toJavaList(PushSMS.class);
    }
}
