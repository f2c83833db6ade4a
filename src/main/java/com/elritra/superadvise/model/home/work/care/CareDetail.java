/*
 * Holds one care-message setup as a mutable data bean: the template title, type and content, a
 * start and end date, department targeting, send timing and channel flags, target member ids, JSON
 * filter conditions, and name, mobile and department display strings. It has no logic beyond
 * getters and setters, so each value is stored exactly as given, with no validation, defaulting or
 * copying. Reference-typed fields stay null until set, while the primitive booleans start as
 * false.
 */
package com.elritra.superadvise.model.home.work.care;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.List;

public class CareDetail {

    private String id;

    /**
     * A primitive boolean, so a bean that was never set reads as not deleted; there is no separate
     * unknown state.
     */
    private boolean is_delete;

    private String create_userid;

    private Date create_date;

    private String update_userid;

    private Date update_date;

    private String department_id;
    //模板标题
    private String tmpl_title;
    //关怀模板
    private Integer tmpl_type;

    //开始日期
    private Date start_date;

    //结束日期
    private Date end_date;
    //客资归属
    private Integer departmentType;

    //部门id
    private List<String> departmentIds;
    //模板内容
    private String tmpl_content;
    //是否启动
    private boolean is_enabled;

    /**
     * Kept as free text rather than a boolean; nothing here parses or restricts it, so callers
     * must agree on the values they store.
     */
    private String immediately_send;

    private String permissions;

    /**
     * Null until set; no method here derives it from start_date, end_date or send_date.
     */
    private Date festival_date;

    /**
     * Its accessors sit near the end of the class; like msg_type it is an unchecked string.
     */
    private String send_type;
    //提醒时间
    private Date send_date;
    //提醒方式
    private String msg_type;
    //is_msg:是否app弹窗  is_wxmsg:是否微信关怀  is_sms:是否短信
    private boolean is_msg;

    private boolean is_wxmsg;

    /**
     * Each channel flag is independent, and nothing here keeps these flags consistent with
     * msg_type.
     */
    private boolean is_sms;

    //用户id
    private List<String> membership_ids;

    //筛选条件
    private JSONObject conditions;

    /**
     * These display strings are stored separately from department_id, so nothing here keeps them
     * in step with it.
     */
    private String real_name;
    private String mobile;
    private String department_name;
    private String department_code;

    /**
     * Any string is accepted; no set of allowed values is enforced here.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The accessor name repeats the field's is_ prefix, giving isIs_delete rather than isDelete.
     */
    public boolean isIs_delete() {
        return is_delete;
    }

    public void setIs_delete(boolean is_delete) {
        this.is_delete = is_delete;
    }

    public String getCreate_userid() {
        return create_userid;
    }

    public void setCreate_userid(String create_userid) {
        this.create_userid = create_userid;
    }

    public Date getCreate_date() {
        return create_date;
    }

    public void setCreate_date(Date create_date) {
        this.create_date = create_date;
    }

    public String getUpdate_userid() {
        return update_userid;
    }

    public void setUpdate_userid(String update_userid) {
        this.update_userid = update_userid;
    }

    public Date getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(Date update_date) {
        this.update_date = update_date;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getTmpl_title() {
        return tmpl_title;
    }

    public void setTmpl_title(String tmpl_title) {
        this.tmpl_title = tmpl_title;
    }

    /**
     * Returns the boxed value, which can be null; unboxing it into an int throws a
     * NullPointerException.
     */
    public Integer getTmpl_type() {
        return tmpl_type;
    }

    public void setTmpl_type(Integer tmpl_type) {
        this.tmpl_type = tmpl_type;
    }

    public Date getStart_date() {
        return start_date;
    }

    /**
     * No check that start_date falls before end_date; either may also be null.
     */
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
     * Boxed like tmpl_type, so it is null until set.
     */
    public Integer getDepartmentType() {
        return departmentType;
    }

    public void setDepartmentType(Integer departmentType) {
        this.departmentType = departmentType;
    }

    public List<String> getDepartmentIds() {
        return departmentIds;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * this bean.
     */
    public void setDepartmentIds(List<String> departmentIds) {
        this.departmentIds = departmentIds;
    }

    public String getTmpl_content() {
        return tmpl_content;
    }

    public void setTmpl_content(String tmpl_content) {
        this.tmpl_content = tmpl_content;
    }

    public boolean isIs_enabled() {
        return is_enabled;
    }

    public void setIs_enabled(boolean is_enabled) {
        this.is_enabled = is_enabled;
    }

    public Date getFestival_date() {
        return festival_date;
    }

    public void setFestival_date(Date festival_date) {
        this.festival_date = festival_date;
    }

    public Date getSend_date() {
        return send_date;
    }

    public void setSend_date(Date send_date) {
        this.send_date = send_date;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public boolean isIs_msg() {
        return is_msg;
    }

    public void setIs_msg(boolean is_msg) {
        this.is_msg = is_msg;
    }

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

    public List<String> getMembership_ids() {
        return membership_ids;
    }

    public void setMembership_ids(List<String> membership_ids) {
        this.membership_ids = membership_ids;
    }

    public JSONObject getConditions() {
        return conditions;
    }

    /**
     * The JSON object is kept by reference, just as the list setters keep theirs.
     */
    public void setConditions(JSONObject conditions) {
        this.conditions = conditions;
    }

    public String getSend_type() {
        return send_type;
    }

    public void setSend_type(String send_type) {
        this.send_type = send_type;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getImmediately_send() {
        return immediately_send;
    }

    public void setImmediately_send(String immediately_send) {
        this.immediately_send = immediately_send;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getDepartment_code() {
        return department_code;
    }

    public void setDepartment_code(String department_code) {
        this.department_code = department_code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
