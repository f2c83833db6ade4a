/*
 * SMS push record for invitations. It adds an invite type, builds the avatar address from the
 * member id and takes its icon from the invite member icon table.
 */
package com.elritra.superadvise.model.home.work.invite;

import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.work.care.PushSMSItem;

/**
 * 邀约短信推送明细
 */
public class PushSMS extends PushSMSItem {

    private String invite_type;

    public String getInvite_type() {
        return invite_type;
    }

    public void setInvite_type(String invite_type) {
        this.invite_type = invite_type;
    }

    /**
     * 短信记录不带头像，按会员ID取头像地址（同 InvitePushRecord.avatar）
     */
    public String getHeadimgurl() {
        // String concatenation appends a null member id as the text null.
        return Url.InviteRecordAvatar + getMembershipId();
    }

    public int getImage() {
        return PushMember.icon(invite_type);
    }
}
