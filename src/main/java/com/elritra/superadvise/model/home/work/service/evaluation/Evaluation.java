/*
 * Models one customer evaluation of an order and supplies labelled text lines and score-based
 * colours for display. The score, member name, mobile and user name getters replace a null field
 * with 0 or an empty string through the setter before returning, so the first read changes the
 * stored value. The text and colour methods read through those getters.
 */
package com.elritra.superadvise.model.home.work.service.evaluation;

import com.elritra.superadvise.data.util.DateUtil;

import java.util.Date;

public class Evaluation {

    private String orderNo;
    private Date payDate;
    private Date createDate;
    private Integer score;
    private String memberName;
    private String mobile;
    private String userName;

    public Date getPayDate() {
        return payDate;
    }

    public void setPayDate(Date payDate) {
        this.payDate = payDate;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Integer getScore() {
        if(score == null) setScore(0);
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getMemberName() {
        if(memberName == null) setMemberName("");
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMobile() {
        if(mobile == null) setMobile("");
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserName() {
        if(userName == null) setUserName("");
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Both date lines format with yyyy-MM-dd and prefix a fixed label. The pay date and create
     * date are passed as stored, without the null defaulting the other getters apply.
     */
    public String getPayDateText() {
        return "开单时间: " + DateUtil.date2Str(getPayDate(),"yyyy-MM-dd");
    }

    public String getCreateDateText() {
        return "评价时间: " + DateUtil.date2Str(getCreateDate(),"yyyy-MM-dd");
    }

    public String getMemberNameText() {
        return "会员信息: " + getMemberName();
    }

    public String getMemberMobileText() {
        return "会员手机号: " + getMobile();
    }

    public String getUserNameText() {
        return "开单导购: " + getUserName();
    }

    /**
     * Only scores above 60 take the first colour: 61 gives 0xFF3E80F1, while 60 or a null score
     * (read as 0) gives 0xFFFF8B3D. getLineColor splits at the same point.
     */
    public int getScoreColor() {
        return getScore() > 60 ? 0xFF3E80F1 : 0xFFFF8B3D;
    }

    public int getLineColor() {
        return getScore() > 60 ? 0xFFDEECFF : 0xFFFEDBC4;
    }
}
