/*
 * Invitation settings as returned by the server: message text, activity page, validity dates, push
 * channels, target stores, target members, send timing, enabled flag and image folder. The flags
 * that choose a case come in mixed types: department_type is an int, while send_type and
 * immediately_send are strings compared against "1". The member filter conditions are kept as a
 * raw fastjson object instead of being mapped to a class.
 */
package com.elritra.superadvise.model.home.work.invite;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * 邀约详情
 */
public class InviteDetail {

    private String msg_title; // 邀约标题
    private String msg_content; // 消息内容
    private String activity_page; // 上线活动页
    private Date start_date;
    private Date end_date;
    /**
     * WeChat and SMS are separate flags, so both channels, one of them or neither can be on.
     */
    private boolean is_wxmsg; // 微信推送
    private boolean is_sms; // 短信推送
    /**
     * As an int, this defaults to 0 when absent, which falls under the partial-stores case.
     */
    private int department_type; // 1 全部门店 其他 部分门店
    /**
     * The store id list matters only when department_type is not 1.
     */
    private List<String> department_ids;
    private String send_type; // "1" 全部会员
    /**
     * Its keys are not checked here; whatever the server sends is kept as is.
     */
    private JSONObject conditions; // 目标会员筛选条件
    private String immediately_send; // "1" 立即发送
    private Date send_date; // 上次发送时间
    private boolean is_enabled;
    private String voucher; // 图片目录 objectId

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

    public String getActivity_page() {
        return activity_page;
    }

    public void setActivity_page(String activity_page) {
        this.activity_page = activity_page;
    }

    public Date getStart_date() {
        return start_date;
    }

    public void setStart_date(Date start_date) {
        this.start_date = start_date;
    }

    public Date getEnd_date() {
        return end_date;
    }

    public void setEnd_date(Date end_date) {
        this.end_date = end_date;
    }

    /**
     * The isIs_ getters and setIs_ setters keep the bean property names equal to the underscored
     * field names, e.g. is_sms.
     */
    public boolean isIs_wxmsg() {
        return is_wxmsg;
    }

    public void setIs_wxmsg(boolean is_wxmsg) {
        this.is_wxmsg = is_wxmsg;
    }

    public boolean isIs_sms() {
        return is_sms;
    }

    public void setIs_sms(boolean is_sms) {
        this.is_sms = is_sms;
    }

    public int getDepartment_type() {
        return department_type;
    }

    public void setDepartment_type(int department_type) {
        this.department_type = department_type;
    }

    public List<String> getDepartment_ids() {
        return department_ids;
    }

    public void setDepartment_ids(List<String> department_ids) {
        this.department_ids = department_ids;
    }

    public String getSend_type() {
        return send_type;
    }

    public void setSend_type(String send_type) {
        this.send_type = send_type;
    }

    public JSONObject getConditions() {
        return conditions;
    }

    public void setConditions(JSONObject conditions) {
        this.conditions = conditions;
    }

    public String getImmediately_send() {
        return immediately_send;
    }

    public void setImmediately_send(String immediately_send) {
        this.immediately_send = immediately_send;
    }

    public Date getSend_date() {
        return send_date;
    }

    public void setSend_date(Date send_date) {
        this.send_date = send_date;
    }

    public boolean isIs_enabled() {
        return is_enabled;
    }

    public void setIs_enabled(boolean is_enabled) {
        this.is_enabled = is_enabled;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }
}
