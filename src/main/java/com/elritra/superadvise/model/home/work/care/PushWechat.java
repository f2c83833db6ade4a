/*
 * WeChat push record for care messages. It adds a template type, a send status and result text to
 * the inherited push fields, and it overrides the inherited status text and color.
 */
package com.elritra.superadvise.model.home.work.care;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信推送明细
 */
public class PushWechat extends PushItem {

    private String tmpl_type;
    private String status; // 空:待发送 0:成功 其他:失败
    private String result; // 推送结果描述

    public String getTmpl_type() {
        return tmpl_type;
    }

    public void setTmpl_type(String tmpl_type) {
        this.tmpl_type = tmpl_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getImage() {
        return PushMember.icon(tmpl_type);
    }

    @Override
    public String getStatusText() {
        // Shows the result text in every state, pending included, unlike the SMS record, which
        // supplies its own pending and success labels.
        return result;
    }

    @Override
    public int getStatusColor() {
        // Uses the same three-way color rule as the SMS record, but keyed on status instead of
        // send_status.
        if (TextUtils.isEmpty(status)) return R.color.care_run2;
        if ("0".equals(status)) return R.color.care_run3;
        return R.color.text_money;
    }

    public static List<PushWechat> parse(JSONArray array) {
        if (array == null) return new ArrayList<>();
        return array.toJavaList(PushWechat.class);
    }
}
