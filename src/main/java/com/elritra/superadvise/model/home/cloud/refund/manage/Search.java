/*
 * Carries the refund list filter as plain field values with no logic of its own. The three list
 * fields let several boxes in one group be checked at once.
 */
package com.elritra.superadvise.model.home.cloud.refund.manage;

import java.util.List;

/**
 * Refund list filter. status, businessType and type hold the codes of the checked boxes; the
 * dates are "yyyy-MM-dd HH:mm" text.
 */
public class Search {
    private String orderNo;
    /**
     * Each checked status box adds its code here, so checking two boxes gives a two-element list.
     */
    private List<Integer> status;
    /**
     * Kept as text, not a number, so leading zeros and a plus sign are kept as typed.
     */
    private String returnMobile;
    private List<Integer> businessType;
    private List<Integer> type;
    /**
     * Kept as formatted text rather than a Date, so whoever fills it must use the minute-precision
     * format.
     */
    private String startDate;
    private String endDate;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public List<Integer> getStatus() {
        return status;
    }

    public void setStatus(List<Integer> status) {
        this.status = status;
    }

    public String getReturnMobile() {
        return returnMobile;
    }

    public void setReturnMobile(String returnMobile) {
        this.returnMobile = returnMobile;
    }

    public List<Integer> getBusinessType() {
        return businessType;
    }

    public void setBusinessType(List<Integer> businessType) {
        this.businessType = businessType;
    }

    public List<Integer> getType() {
        return type;
    }

    public void setType(List<Integer> type) {
        this.type = type;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
