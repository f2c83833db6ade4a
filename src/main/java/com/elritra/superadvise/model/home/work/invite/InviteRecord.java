/*
 * Invitation list row with an id, a numeric invite type, message title and content, status text
 * and creation date. Two helpers turn the status text into a color resource and the invite type
 * into an icon resource.
 */
package com.elritra.superadvise.model.home.work.invite;

import android.text.TextUtils;

import com.elritra.superadvise.R;

import java.util.Date;

/**
 * 邀约记录
 */
public class InviteRecord {

    private String id;
    private int invite_type; // 15 会员 16~18 活动 19 珠宝 21~24 福利
    private String msg_title;
    private String msg_content;
    private String status; // 未执行 / 执行中 / 已执行
    private Date create_date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getInvite_type() {
        return invite_type;
    }

    public void setInvite_type(int invite_type) {
        this.invite_type = invite_type;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getCreate_date() {
        return create_date;
    }

    public void setCreate_date(Date create_date) {
        this.create_date = create_date;
    }

    /**
     * 状态颜色（同 CareRecord.statusColor）
     */
    public int statusColor() {
        // A null or empty status becomes a placeholder that matches no case, so it gets the
        // default color.
        String s = TextUtils.isEmpty(status) ? "暂无" : status;
        // Only "未执行" and "已执行" have their own colors; "执行中" and any other text share care_run2.
        switch (s) {
            case "未执行":
                return R.color.care_run1;
            case "已执行":
                return R.color.care_run3;
            default:
                return R.color.care_run2;
        }
    }

    /**
     * 邀约类型的图标（同 InvitePushRecord.image）
     */
    public int inviteIcon() {
        // Numeric counterpart of the string switch in the invite push member record. For example,
        // 17 gives the action icon, while 20 and 25 fall to the default.
        switch (invite_type) {
            case 16:
            case 17:
            case 18:
                return R.mipmap.invite_action;
            case 15:
                return R.mipmap.invite_member;
            case 19:
                return R.mipmap.invite_jewelry;
            case 21:
            case 22:
            case 23:
            case 24:
                return R.mipmap.invite_welfare;
            default:
                return R.mipmap.default_image;
        }
    }
}
