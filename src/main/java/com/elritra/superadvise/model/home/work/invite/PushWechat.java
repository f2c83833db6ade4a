/*
 * WeChat push record for invitations, built on the invite member-center record so it keeps that
 * record's invite type and icon. It adds a send status and result text, which drive the overridden
 * status text and color.
 */
package com.elritra.superadvise.model.home.work.invite;

import android.text.TextUtils;

import com.elritra.superadvise.R;

/**
 * 邀约微信推送明细
 */
public class PushWechat extends PushMember {

    private String status; // 空:待发送 0:成功 其他:失败
    private String result; // 推送结果描述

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

    @Override
    public String getStatusText() {
        // The result text is shown in every state, pending included.
        return result;
    }

    @Override
    public int getStatusColor() {
        if (TextUtils.isEmpty(status)) return R.color.care_run2;
        if ("0".equals(status)) return R.color.care_run3;
        return R.color.text_money;
    }
}
