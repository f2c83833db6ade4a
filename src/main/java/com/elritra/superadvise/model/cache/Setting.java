/*
 * Holds five text options, three hints and two clauses, saved as one JSON object in MMKV under
 * KEY. getCache returns the stored object or the defaults from init, save writes the current
 * object back, and logout resets the three hints.
 */
package com.elritra.superadvise.model.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mmkv.MMKV;

public class Setting {

    // 设置管理 开单提醒/关怀提醒/分享有礼/关怀条款/发送有礼条款
    public static final String KEY = "Setting";

    private String open_order_hint;

    private String care_hint;

    private String invite_hint;

    public String getOpen_order_hint() {
        return open_order_hint;
    }

    public void setOpen_order_hint(String open_order_hint) {
        this.open_order_hint = open_order_hint;
    }

    public String getCare_hint() {
        return care_hint;
    }

    public void setCare_hint(String care_hint) {
        this.care_hint = care_hint;
    }

    public String getInvite_hint() {
        return invite_hint;
    }

    public void setInvite_hint(String invite_hint) {
        this.invite_hint = invite_hint;
    }

    private String care_clause;

    private String invite_clause;

    public String getCare_clause() {
        return care_clause;
    }

    public void setCare_clause(String care_clause) {
        this.care_clause = care_clause;
    }

    public String getInvite_clause() {
        return invite_clause;
    }

    public void setInvite_clause(String invite_clause) {
        this.invite_clause = invite_clause;
    }

    public Setting() {
    }

    /**
     * Every option defaults to "开启"; getCache falls back to this object when nothing usable is
     * stored.
     */
    public static Setting init() {
        Setting setting = new Setting();
        setting.setOpen_order_hint("开启");
        setting.setCare_hint("开启");
        setting.setInvite_hint("开启");
        setting.setCare_clause("开启");
        setting.setInvite_clause("开启");
        return setting;
    }

    public boolean save() {
        return MMKV.defaultMMKV().encode(KEY, JSONObject.toJSONString(this));
    }

    public static Setting getCache() {
        Setting setting = JSONObject.parseObject(MMKV.defaultMMKV().decodeString(KEY), Setting.class);
        // An empty open_order_hint is taken as no usable data, so all five options go back to the
        // init defaults.
        if (setting == null || TextUtils.isEmpty(setting.getOpen_order_hint()))
            setting = init();
        return setting;
    }

    /**
     * Only the three hints are reset; the two clause options keep their stored values, and any
     * exception is swallowed.
     */
    public static void logout() {
        MMKV kv = MMKV.defaultMMKV();
        try {
            Setting setting = getCache();

            setting.setOpen_order_hint("开启");
            setting.setCare_hint("开启");
            setting.setInvite_hint("开启");

            // Writes the same JSON form as save, under the same key.
            kv.encode(Setting.KEY, JSONObject.toJSONString(setting));
        }catch (Exception exception){
            exception.fillInStackTrace();
        }
    }
}
