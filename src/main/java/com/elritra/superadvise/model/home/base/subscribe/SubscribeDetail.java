/*
 * Holds a reservation's details for display: member, advisor, business, store and address, remark,
 * feedback, cancellation reason and a list of product objects. memberName, adviseName and
 * businessName reuse SubscribeRecord.orNone, so both classes show the same "暂无" placeholder for
 * empty text. count() sums the product quantities from params and is the only method that reads
 * inside the list.
 */
package com.elritra.superadvise.model.home.base.subscribe;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 预约详情。params 是预约的商品，每项含 image、title、describe、price、count。
 */
public class SubscribeDetail {
    private String id;
    private String mobile;            //会员手机号
    private String textMember;        //会员
    private String textProvide;       //服务顾问
    private String textWork;          //预约业务
    private String departmentName;    //预约门店
    private String departmentAddress; //门店地址
    private String remark;            //预约备注
    private String feedback;          //服务反馈
    private String reason;            //取消原因
    /**
     * Each element is a loose fastjson JSONObject, so key names and value types are checked only
     * when read, as count() does.
     */
    private List<JSONObject> params;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTextMember() {
        return textMember;
    }

    public void setTextMember(String textMember) {
        this.textMember = textMember;
    }

    public String getTextProvide() {
        return textProvide;
    }

    public void setTextProvide(String textProvide) {
        this.textProvide = textProvide;
    }

    public String getTextWork() {
        return textWork;
    }

    public void setTextWork(String textWork) {
        this.textWork = textWork;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDepartmentAddress() {
        return departmentAddress;
    }

    public void setDepartmentAddress(String departmentAddress) {
        this.departmentAddress = departmentAddress;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<JSONObject> getParams() {
        return params;
    }

    public void setParams(List<JSONObject> params) {
        this.params = params;
    }

    /**
     * Same fallback as SubscribeRecord.memberName, so list and detail show one placeholder for an
     * empty member.
     */
    public String memberName() {
        return SubscribeRecord.orNone(textMember);
    }

    public String adviseName() {
        return SubscribeRecord.orNone(textProvide);
    }

    public String businessName() {
        return SubscribeRecord.orNone(textWork);
    }

    /**
     * 商品总件数：各项 count 之和，没有商品时为 0
     */
    public int count() {
        // Starts at 0, so a null or empty params list gives 0.
        int count = 0;
        if (params != null) {
            for (JSONObject param : params) {
                // getIntValue yields 0 when the key is absent or null, so an item without count
                // adds nothing. Example: counts 2, absent and 3 give 5.
                count += param.getIntValue("count");
            }
        }
        return count;
    }
}
