package com.elritra.superadvise.model.home.base.exchange.record;

import android.text.TextUtils;

import java.util.Date;

/**
 * 活动奖品领取记录
 */
public class ActivityRecord {
    private String instanceid;          //活动实例id
    private String product_ticket_code; //奖品券码
    private String product_name;
    private String urlImg;              //奖品图片
    private int number;
    private boolean is_receive;         //是否已领取
    private String membership_id;
    private String realname;
    private String nickname;
    private String headimg;
    private String grade_name;          //会员等级
    private String mobile;
    private String address;
    private String logistics_number;    //物流单号
    private Date create_date;           //领奖时间
    private Date update_date;           //核销时间

    public String getInstanceid() {
        return instanceid;
    }

    public void setInstanceid(String instanceid) {
        this.instanceid = instanceid;
    }

    public String getProduct_ticket_code() {
        return product_ticket_code;
    }

    public void setProduct_ticket_code(String product_ticket_code) {
        this.product_ticket_code = product_ticket_code;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getUrlImg() {
        return urlImg;
    }

    public void setUrlImg(String urlImg) {
        this.urlImg = urlImg;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isIs_receive() {
        return is_receive;
    }

    public void setIs_receive(boolean is_receive) {
        this.is_receive = is_receive;
    }

    public String getMembership_id() {
        return membership_id;
    }

    public void setMembership_id(String membership_id) {
        this.membership_id = membership_id;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLogistics_number() {
        return logistics_number;
    }

    public void setLogistics_number(String logistics_number) {
        this.logistics_number = logistics_number;
    }

    public Date getCreate_date() {
        return create_date;
    }

    public void setCreate_date(Date create_date) {
        this.create_date = create_date;
    }

    public Date getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(Date update_date) {
        this.update_date = update_date;
    }

    /**
     * 真实姓名，没有时用昵称
     */
    public String name() {
        return TextUtils.isEmpty(realname) ? nickname : realname;
    }

    public String gradeName() {
        return TextUtils.isEmpty(grade_name) ? "暂无" : grade_name;
    }
}
