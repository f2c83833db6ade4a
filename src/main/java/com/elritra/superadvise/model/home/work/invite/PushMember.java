/*
 * Member-center push record for invitations that adds an invite type and maps it to an icon. The
 * icon lookup here is package-private and static, and the invite SMS record calls it too. The
 * invite WeChat record inherits getImage from this class.
 */
package com.elritra.superadvise.model.home.work.invite;

import android.text.TextUtils;

import com.elritra.superadvise.R;
import com.elritra.superadvise.model.home.work.care.PushItem;

/**
 * 邀约会员中心推送明细
 */
public class PushMember extends PushItem {

    private String invite_type;

    public String getInvite_type() {
        return invite_type;
    }

    public void setInvite_type(String invite_type) {
        this.invite_type = invite_type;
    }

    public int getImage() {
        return icon(invite_type);
    }

    /**
     * 邀约类型对应的图标（与 InvitePushRecord.image 一致）
     */
    static int icon(String type) {
        // A null or empty type returns the default image before the switch, because switching on
        // null would throw.
        if (TextUtils.isEmpty(type)) return R.mipmap.default_image;
        // Matching is on exact text: "21" gives the welfare icon, but "021" gives the default.
        switch (type) {
            case "16":
            case "17":
            case "18":
                return R.mipmap.invite_action;
            case "15":
                return R.mipmap.invite_member;
            case "19":
                return R.mipmap.invite_jewelry;
            case "21":
            case "22":
            case "23":
            case "24":
                return R.mipmap.invite_welfare;
            default:
                return R.mipmap.default_image;
        }
    }
}
