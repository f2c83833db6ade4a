package com.elritra.superadvise.model.home.cloud.rapid.sales;

/**
 * Order list search. orderStatus holds the text of the chosen status box ("全部", "待支付", …),
 * the dates are "yyyy-MM-dd HH:mm:ss" text.
 */
public class Search {
    private String orderStatus = "全部";
    private String batchNo;
    private String startDate;
    private String endDate;

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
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
