/*
 * Holds one reservation for list display. The numeric status drives statusText, which maps it to a
 * fixed label, while the server's own status text sits apart in textStatus and is not consulted
 * there. orNone, static and package-visible, is the shared fallback for empty text that
 * SubscribeDetail also calls.
 */
package com.elritra.superadvise.model.home.base.subscribe;

import android.text.TextUtils;

import java.util.Date;

/**
 * 预约记录。status：1 待服务，2 待评价，3 已完成，-1 已取消，其余为待处理。
 * textMember、textProvide、textWork、textStatus 是服务端给出的会员、服务顾问、预约业务和状态文字。
 */
public class SubscribeRecord {
    private String id;
    /**
     * A primitive int, so a missing status reads as 0 and falls into the default branch of
     * statusText.
     */
    private int status;
    private Date reservationDate; //预约时间
    private String membershipId;  //会员id
    private String userId;        //服务顾问id
    private String mobile;        //会员手机号
    /**
     * Kept as received and independent of status; the two can differ, and statusText does not look
     * at it.
     */
    private String textStatus;
    private String textMember;
    private String textProvide;
    private String textWork;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getReservationDate() {
        return reservationDate;
    }

    public void setReservationDate(Date reservationDate) {
        this.reservationDate = reservationDate;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTextStatus() {
        return textStatus;
    }

    public void setTextStatus(String textStatus) {
        this.textStatus = textStatus;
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

    /**
     * 状态文字，取自 status，与预约消息页的页签文字相同。
     */
    public String statusText() {
        // Example: status 2 gives "待评价"; status 0 or 4 gives "待处理" through default.
        switch (status) {
            case 1:
                return "待服务";
            case 2:
                return "待评价";
            case 3:
                return "已完成";
            case -1:
                return "已取消";
            default:
                return "待处理";
        }
    }

    public String memberName() {
        return orNone(textMember);
    }

    public String adviseName() {
        return orNone(textProvide);
    }

    public String businessName() {
        return orNone(textWork);
    }

    /**
     * Package-private so SubscribeDetail in the same package can share it; both null and "" become
     * "暂无", and any other text, even a single space, is returned as is.
     */
    static String orNone(String text) {
        return TextUtils.isEmpty(text) ? "暂无" : text;
    }
}
