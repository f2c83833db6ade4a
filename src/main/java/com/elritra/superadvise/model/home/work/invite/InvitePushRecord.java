/*
 * Wraps one invite push log entry that came from one of three channels (member push, WeChat or
 * SMS) and gives list rows a single set of accessors for it. init turns a JSON array into records,
 * and the flag picks which channel bean each element is parsed into. Each accessor checks member,
 * then wechat, then sms, and reads from the first one that is set. It then turns that bean's raw
 * fields into display values such as an image or colour resource, status text and a fallback name.
 */
package com.elritra.superadvise.model.home.work.invite;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InvitePushRecord {

    /**
     * init fills exactly one of these three fields per record; the other two stay null.
     */
    private PushMember member;

    private PushWechat wechat;

    private PushSMS sms;

    public PushMember getMember() {
        return member;
    }

    public void setMember(PushMember member) {
        this.member = member;
    }

    public PushWechat getWechat() {
        return wechat;
    }

    public void setWechat(PushWechat wechat) {
        this.wechat = wechat;
    }

    public PushSMS getSms() {
        return sms;
    }

    public void setSms(PushSMS sms) {
        this.sms = sms;
    }


    /**
     * A null or empty array, or a flag matching none of the three view ids, gives an empty list
     * rather than null. Otherwise fastjson converts every element to the chosen bean type, and
     * each bean is wrapped in its own record in array order.
     */
    public static List<InvitePushRecord> init(int flag, JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.isEmpty()) {
            return new ArrayList<InvitePushRecord>();
        }
        List<InvitePushRecord> invitePushRecords = new ArrayList<>();

        if (flag == R.id.member) {
            List<PushMember> members = jsonArray.toJavaList(PushMember.class);
            InvitePushRecord invitePushRecord;
            for (PushMember member : members) {
                invitePushRecord = new InvitePushRecord();
                invitePushRecord.setMember(member);
                invitePushRecords.add(invitePushRecord);
            }
        } else if (flag == R.id.wechat) {
            List<PushWechat> wechats = jsonArray.toJavaList(PushWechat.class);
            InvitePushRecord invitePushRecord;
            for (PushWechat wechat : wechats) {
                invitePushRecord = new InvitePushRecord();
                invitePushRecord.setWechat(wechat);
                invitePushRecords.add(invitePushRecord);
            }
        } else if (flag == R.id.sms) {
            List<PushSMS> smsPushRecords = jsonArray.toJavaList(PushSMS.class);
            InvitePushRecord invitePushRecord;
            for (PushSMS sms : smsPushRecords) {
                invitePushRecord = new InvitePushRecord();
                invitePushRecord.setSms(sms);
                invitePushRecords.add(invitePushRecord);
            }
        }

        return invitePushRecords;
    }

    /**
     * If the first non-null channel has a null or empty invite_type, the lookup does not fall
     * through to another channel. The type becomes "default", which matches no case, and the guard
     * keeps a null from reaching the String switch. For example, a type of "22" returns the
     * welfare image, and "20" or "default" returns the default image.
     */
    public int image() {
        final String invite_type = member != null ? member.getInvite_type() : wechat != null ? wechat.getInvite_type() : sms != null ? sms.getInvite_type() : "default";

        switch (!TextUtils.isEmpty(invite_type) ? invite_type : "default") {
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
        }
        return R.mipmap.default_image;
    }

    public String title() {

        if (member != null) {
            return member.getMsg_type();
        }
        if (wechat != null) {
            return wechat.getMsg_type();
        }
        if (sms != null) {
            return sms.getMsg_type();
        }
        return null;
    }

    /**
     * The SMS bean names its getter getCreateDate while the other two use getCreate_date. If no
     * channel is set, null is passed, along with the text 暂无 for DateUtil.
     */
    public String date() {
        Date date = member != null
                ? member.getCreate_date()
                : wechat != null
                ? wechat.getCreate_date()
                : sms != null
                ? sms.getCreateDate()
                : null;
        return DateUtil.date2Str(date, "yyyy-MM-dd HH:mm:ss", "暂无");
    }

    /**
     * Member pushes always read as successful. WeChat returns its result text unchanged. For SMS,
     * an empty send_status means waiting to send and "0" means sent; any other code shows the
     * error description.
     */
    public String status() {
        if (member != null) {
            return "推送成功";
        }
        if (wechat != null) {
            return wechat.getResult();
        }
        if (sms != null) {
            return TextUtils.isEmpty(sms.getSend_status()) ? "待发送" : "0".equals(sms.getSend_status()) ? "发送成功" : sms.getErrdesc();
        }
        return null;
    }

    /**
     * Uses the same three-way split as the SMS status text: empty gives care_run2, "0" gives
     * care_run3 and anything else gives text_money. For WeChat the colour comes from getStatus,
     * while the text shown by status() comes from getResult, so the two can differ.
     */
    public int color() {
        if (member != null) {
            return R.color.care_run3;
        }
        if (wechat != null) {
            return TextUtils.isEmpty(wechat.getStatus())
                    ? R.color.care_run2
                    : "0".equals(wechat.getStatus())
                    ? R.color.care_run3
                    : R.color.text_money;
        }
        if (sms != null) {
            return TextUtils.isEmpty(sms.getSend_status())
                    ? R.color.care_run2
                    : "0".equals(sms.getSend_status())
                    ? R.color.care_run3
                    : R.color.text_money;
        }
        return R.color.care_run3;
    }

    public String content() {
        if (member != null) {
            return member.getMsg_content();
        }
        if (wechat != null) {
            return wechat.getMsg_content();
        }
        if (sms != null) {
            return sms.getContent();
        }
        return null;
    }

    /**
     * SMS entries carry no image URL, so one is built by appending the membership id to
     * Url.InviteRecordAvatar.
     */
    public String avatar() {
        if (member != null) {
            return member.getHeadimgurl();
        }
        if (wechat != null) {
            return wechat.getHeadimgurl();
        }
        if (sms != null) {
            return Url.InviteRecordAvatar + sms.getMembershipId();
        }
        return null;
    }

    /**
     * For each channel, the nickname is preferred, then the real name, then the mobile number.
     * Empty strings are skipped the same way as nulls.
     */
    public String name() {
        if (member != null) {
            return !TextUtils.isEmpty(member.getNickname())
                    ? member.getNickname()
                    : !TextUtils.isEmpty(member.getRealname())
                    ? member.getRealname()
                    : member.getMobile();
        }
        if (wechat != null) {
            return !TextUtils.isEmpty(wechat.getNickname())
                    ? wechat.getNickname()
                    : !TextUtils.isEmpty(wechat.getRealname())
                    ? wechat.getRealname()
                    : wechat.getMobile();
        }
        if (sms != null) {
            return !TextUtils.isEmpty(sms.getNickname())
                    ? sms.getNickname()
                    : !TextUtils.isEmpty(sms.getRealname())
                    ? sms.getRealname()
                    : sms.getMobile();
        }
        return null;
    }

    public String mobile() {
        if (member != null) {
            return member.getMobile();
        }
        if (wechat != null) {
            return wechat.getMobile();
        }
        if (sms != null) {
            return sms.getMobile();
        }
        return null;
    }

    public String memberID() {
        if (member != null) {
            return member.getMembership_id();
        }
        if (wechat != null) {
            return wechat.getMembership_id();
        }
        if (sms != null) {
            return sms.getMembershipId();
        }
        return null;
    }
}
