/*
 * Holds one rapid-sales order row and works out what the list shows from its status code and
 * creation time. checkStatus rewrites an expired unpaid order to "4" in place, so it must run
 * before orderStatusText and orderStatusColor if they are to show the order as closed.
 * showCountdown reads the same 30-minute window to decide whether a countdown still applies. Both
 * compare against the device clock at the moment of the call, so their results change as time
 * passes.
 */
package com.elritra.superadvise.model.home.cloud.rapid.sales;

import android.graphics.Color;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * One order of the rapid-sales list. Status codes as in OrderDetail: "0" 待支付, "3"/"5" 已完成,
 * "-1" 已取消, "4" 已关闭. An unpaid order may be paid for 30 minutes after createDate.
 */
public class OrderList {

    /**
     * 30 × 60 × 1000 = 1,800,000 ms; the product is computed in int, which it fits, and is then
     * widened to long.
     */
    private static final long PAY_MILLIS = 30 * 60 * 1000;

    private String orderNo;
    private String orderStatus;
    /**
     * 商品总数量
     */
    private String totalNumberOfGoods;
    /**
     * 实付金额
     */
    private BigDecimal payTotal;
    /**
     * 下单时间
     */
    private Date createDate;
    /**
     * 推送POS状态 1.未推 2.待推 3.已推
     */
    private String pushStatus;
    private List<OrderProduct> orderGoodsDTOList;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getTotalNumberOfGoods() {
        return totalNumberOfGoods;
    }

    public void setTotalNumberOfGoods(String totalNumberOfGoods) {
        this.totalNumberOfGoods = totalNumberOfGoods;
    }

    public BigDecimal getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(BigDecimal payTotal) {
        this.payTotal = payTotal;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(String pushStatus) {
        this.pushStatus = pushStatus;
    }

    public List<OrderProduct> getOrderGoodsDTOList() {
        return orderGoodsDTOList;
    }

    public void setOrderGoodsDTOList(List<OrderProduct> orderGoodsDTOList) {
        this.orderGoodsDTOList = orderGoodsDTOList;
    }

    /**
     * An unpaid order whose 30 minutes have run out is shown as closed ("4").
     */
    public void checkStatus() {
        // Expiry is inclusive: an order created at T closes at exactly T + 1,800,000 ms, the same
        // instant showCountdown turns false, so the two are never true together. Without a
        // createDate the order stays "0" and is never closed here.
        if ("0".equals(orderStatus) && createDate != null
                && createDate.getTime() + PAY_MILLIS <= System.currentTimeMillis()) {
            orderStatus = "4";
        }
    }

    /**
     * True for an unpaid order that can still be paid.
     */
    public boolean showCountdown() {
        return "0".equals(orderStatus) && createDate != null
                && createDate.getTime() + PAY_MILLIS > System.currentTimeMillis();
    }

    /**
     * Same colours as OrderDetail.orderStatusColor.
     */
    public int orderStatusColor() {
        // Empty and unknown codes, and also the closed and cancelled codes "4" and "-1", all get
        // the same default colour. Only "0" and "3"/"5" have colours of their own.
        if (TextUtils.isEmpty(orderStatus)) {
            return Color.parseColor("#858585");
        }
        switch (orderStatus) {
            case "0":
                return Color.parseColor("#C95A01");
            case "3":
            case "5":
                return Color.parseColor("#249900");
            default:
                return Color.parseColor("#858585");
        }
    }

    /**
     * Same texts as OrderDetail.orderStatusText.
     */
    public String orderStatusText() {
        // Codes outside the switch, such as "1" or "2", read as 暂无, the same as an empty status.
        if (TextUtils.isEmpty(orderStatus)) {
            return "暂无";
        }
        switch (orderStatus) {
            case "0":
                return "待支付";
            case "3":
            case "5":
                return "已完成";
            case "-1":
                return "已取消";
            case "4":
                return "已关闭";
            default:
                return "暂无";
        }
    }
}
