/*
 * Holds one points-exchange order: order and customer identity, delivery details, four timestamps
 * and the list of PointOrderDetail items. Getters and setters carry the raw fields, while name(),
 * payDate(), pickupTime(), verifyStart() and verifyEnd() turn them into display text. The four
 * date methods all go through one private helper, so every timestamp shares one pattern and one
 * "暂无" argument to DateUtil.date2Str. No method changes state except the setters, so the display
 * methods can be called in any order and any number of times.
 */
package com.elritra.superadvise.model.home.base.exchange.record;

import android.text.TextUtils;

import com.elritra.superadvise.data.util.DateUtil;

import java.util.Date;
import java.util.List;

/**
 * 积分兑换订单
 */
public class Exchange {
    /**
     * order_no is kept as the server string and never parsed or checked here.
     */
    private String order_no;
    private String order_status;     //待领取、已发货……
    private String order_from;       //有来源时可查物流，否则只复制运单号
    private String pickup_way;       //"0" 到店领取
    private String customer_id;
    private String customer_name;
    private String customer_mobile;
    private String avatar;
    private String memberGradeName;
    private String address;
    private String waybill;          //运单号
    /**
     * A primitive, so an order whose flag was never set reads as false; it is stored apart from
     * pickup_time, and nothing here keeps the two in step.
     */
    private boolean receive;         //是否已领取
    private Date pay_date;           //兑换时间
    private Date pickup_time;        //领取时间
    private Date verify_start_date;  //核销开始时间
    private Date verify_end_date;    //核销截止时间
    /**
     * May be null when no items were set; the getter returns this same list reference, so changes
     * made through it are seen by this order.
     */
    private List<PointOrderDetail> pointOrderDetails;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_from() {
        return order_from;
    }

    public void setOrder_from(String order_from) {
        this.order_from = order_from;
    }

    public String getPickup_way() {
        return pickup_way;
    }

    public void setPickup_way(String pickup_way) {
        this.pickup_way = pickup_way;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_mobile() {
        return customer_mobile;
    }

    public void setCustomer_mobile(String customer_mobile) {
        this.customer_mobile = customer_mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMemberGradeName() {
        return memberGradeName;
    }

    public void setMemberGradeName(String memberGradeName) {
        this.memberGradeName = memberGradeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public boolean isReceive() {
        return receive;
    }

    public void setReceive(boolean receive) {
        this.receive = receive;
    }

    public Date getPay_date() {
        return pay_date;
    }

    public void setPay_date(Date pay_date) {
        this.pay_date = pay_date;
    }

    public Date getPickup_time() {
        return pickup_time;
    }

    public void setPickup_time(Date pickup_time) {
        this.pickup_time = pickup_time;
    }

    public Date getVerify_start_date() {
        return verify_start_date;
    }

    public void setVerify_start_date(Date verify_start_date) {
        this.verify_start_date = verify_start_date;
    }

    public Date getVerify_end_date() {
        return verify_end_date;
    }

    public void setVerify_end_date(Date verify_end_date) {
        this.verify_end_date = verify_end_date;
    }

    public List<PointOrderDetail> getPointOrderDetails() {
        return pointOrderDetails;
    }

    public void setPointOrderDetails(List<PointOrderDetail> pointOrderDetails) {
        this.pointOrderDetails = pointOrderDetails;
    }

    /**
     * 会员名称，没有时显示手机号
     */
    public String name() {
        // TextUtils.isEmpty treats null and "" alike, so a customer_name of "" falls back to
        // customer_mobile; if both are empty, the mobile value is returned as is, null or "".
        return TextUtils.isEmpty(customer_name) ? customer_mobile : customer_name;
    }

    /**
     * Each of the four formatters only picks a field and defers to time(), so a change of display
     * format is made in time() alone.
     */
    public String payDate() {
        return time(pay_date);
    }

    public String pickupTime() {
        return time(pickup_time);
    }

    public String verifyStart() {
        return time(verify_start_date);
    }

    public String verifyEnd() {
        return time(verify_end_date);
    }

    /**
     * The pattern gives the full date and a 24-hour time to the second, and "暂无" is passed to
     * DateUtil.date2Str as its third argument for every date field.
     */
    private static String time(Date date) {
        return DateUtil.date2Str(date, "yyyy-MM-dd HH:mm:ss", "暂无");
    }
}
