/*
 * Wraps one push-history entry from one of three channels (app member push, WeChat, SMS) and turns
 * its fields into display values. init turns a JSON array into a list in which each record holds
 * only the channel chosen by the view id, leaving the other two null. Each display method checks
 * member, then wechat, then sms, and answers from the first non-null one, so a record with several
 * set would always show the member data. Status and colour share one coding: an empty status means
 * pending, "0" means success, and anything else means failure.
 */
package com.elritra.superadvise.model.home.work.care;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarePushRecord {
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
     * Returns a new empty list for a null or empty array, and also for any position other than the
     * three channel view ids. Otherwise fastjson's toJavaList converts every element to the
     * channel type, and each becomes its own CarePushRecord. For example, three elements with
     * position R.id.sms give three records with only sms set.
     */
    public static List<CarePushRecord> init(int position, JSONArray object){
        if (object == null || object.isEmpty()) return new ArrayList<>();
        List<CarePushRecord> list = new ArrayList<>();
        if (position == R.id.member){
            List<PushMember> members = object.toJavaList(PushMember.class);
            CarePushRecord record;
            for (PushMember member: members) {
                record = new CarePushRecord();
                record.setMember(member);
                list.add(record);
            }
        }else if (position == R.id.wechat){
            List<PushWechat> wechats = object.toJavaList(PushWechat.class);
            CarePushRecord record;

            for (PushWechat wechat: wechats) {
                record = new CarePushRecord();
                record.setWechat(wechat);
                list.add(record);
            }
        }else if (position == R.id.sms){
            List<PushSMS> smss = object.toJavaList(PushSMS.class);
            CarePushRecord record;
            for (PushSMS sms: smss) {
                record = new CarePushRecord();
                record.setSms(sms);
                list.add(record);
            }
        }
        return list;
    }

    /**
     * Reads tmpl_type from whichever channel is set and maps a null or empty value to "default"
     * before the switch, because switching on a null String throws. For example, "8" gives
     * care_mark, "11" gives care_holiday, and "3" or no channel gives default_image.
     */
    public int image(){
        String type = "default";
        if (member != null){
            type = member.getTmpl_type();
        }else if (wechat != null){
            type = wechat.getTmpl_type();
        }else if (sms != null){
            type = sms.getTmpl_type();
        }
        if (TextUtils.isEmpty(type)){
            type = "default";
        }
        switch (type){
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

    public String title(){
        if (member != null) return member.getMsg_type();
        if (wechat != null) return wechat.getMsg_type();
        if (sms != null) return sms.getMsg_type();
        return null;
    }

    public String date(){
        Date date = null;
        if (member != null) date = member.getCreate_date();
        else if (wechat != null) date = wechat.getCreate_date();
        else if (sms != null) date = sms.getCreateDate();
        // SMS entries expose the date as getCreateDate, unlike the getCreate_date used by the
        // other two types.
        return DateUtil.date2Str(date, "yyyy-MM-dd HH:mm:ss", "暂无");
    }

    /**
     * Member pushes always report success. WeChat returns its result text unchanged. SMS maps an
     * empty send_status to "待发送" and "0" to "发送成功", and returns errdesc for any other code, so a
     * code of "2" shows whatever error text the server sent.
     */
    public String status(){
        if (member != null) return "推送成功";
        if (wechat != null) return wechat.getResult();
        if (sms != null) {
            if (TextUtils.isEmpty(sms.getSend_status())) return "待发送";
            else if ("0".equals(sms.getSend_status())) return "发送成功";
            else return sms.getErrdesc();
        }
        return null;
    }

    /**
     * WeChat colour comes from getStatus, while status() shows getResult, so the colour and the
     * text come from different fields. An empty code gives care_run2, "0" gives care_run3, and
     * other codes give text_money. With no channel set it returns care_run3.
     */
    public int color(){
        if (member != null) return R.color.care_run3;
        if (wechat != null) {
            if (TextUtils.isEmpty(wechat.getStatus())) return R.color.care_run2;
            else if ("0".equals(wechat.getStatus())) return R.color.care_run3;
            else return R.color.text_money;
        }
        if (sms != null) {
            if (TextUtils.isEmpty(sms.getSend_status())) return R.color.care_run2;
            else if ("0".equals(sms.getSend_status())) return R.color.care_run3;
            else return R.color.text_money;
        }
        return R.color.care_run3;
    }

    public String content(){
        if (member != null) return member.getMsg_content();
        if (wechat != null) return wechat.getMsg_content();
        if (sms != null) return sms.getContent();
        return null;
    }

    public String avatar(){
        if (member != null)  return member.getHeadimgurl();
        if (wechat != null)  return wechat.getHeadimgurl();
        if (sms != null)  return sms.getHeadimgurl();
        return null;
    }

    /**
     * Falls back in order from nickname to realname to mobile, skipping null or empty values. The
     * mobile is returned unchecked, so the result may still be null or empty.
     */
    public String name(){
        if (member != null) {
            if (!TextUtils.isEmpty(member.getNickname())) return member.getNickname();
            if (!TextUtils.isEmpty(member.getRealname()))  return member.getRealname();
            return member.getMobile();
        }
        if (wechat != null) {
            if (!TextUtils.isEmpty(wechat.getNickname())) return wechat.getNickname();
            if (!TextUtils.isEmpty(wechat.getRealname()))  return wechat.getRealname();
            return wechat.getMobile();
        }
        if (sms != null) {
            if (!TextUtils.isEmpty(sms.getNickname())) return sms.getNickname();
            if (!TextUtils.isEmpty(sms.getRealname()))  return sms.getRealname();
            return sms.getMobile();
        }
        return null;
    }

    public String mobile(){
        if (member != null) return member.getMobile();
        if (wechat != null) return wechat.getMobile();
        if (sms != null) return sms.getMobile();
        return null;
    }

    public String memberID(){
        if (member != null) return member.getMembership_id();
        if (wechat != null) return wechat.getMembership_id();
        // The SMS type names this getter getMembershipId, not getMembership_id.
        if (sms != null) return sms.getMembershipId();
        return null;
    }
}
