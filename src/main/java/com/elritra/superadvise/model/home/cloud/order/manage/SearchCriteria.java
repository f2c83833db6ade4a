/*
 * Holds the order-search filters and turns them into a string map of request parameters. The short
 * getParamsMap always sends paging, sort and dir, and adds each other filter only when it is
 * non-empty. The long overload first writes sort, dir, status, delivery mode and order type into
 * the fields, then calls the short one. Those values stay in the object, so later short calls
 * reuse them until they are overwritten or reset.
 */
package com.elritra.superadvise.model.home.cloud.order.manage;

import android.text.TextUtils;

import com.elritra.superadvise.model.cache.Store;

import java.util.HashMap;

public class SearchCriteria {
    /**
     * Only its department id is sent, as "departmentId", and only when it is non-empty.
     */
    private Store store;
    private String number;
    private String orderStatus;
    private String mobile;
    private String productName;
    private String seriesNo;
    private String orderType;
    private String arrivalType;
    private String refund;
    private String startDate;
    private String endDate;
    /**
     * Has no setter here. It is set only by the long getParamsMap overload and is sent even when
     * null.
     */
    private String sort;
    /**
     * Same as sort: filled by the long overload, as "desc" or "asc".
     */
    private String dir;

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSeriesNo() {
        return seriesNo;
    }

    public void setSeriesNo(String seriesNo) {
        this.seriesNo = seriesNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getArrivalType() {
        return arrivalType;
    }

    public void setArrivalType(String arrivalType) {
        this.arrivalType = arrivalType;
    }

    public String getRefund() {
        return refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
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

    /**
     * Clears the filters but leaves orderType, sort and dir unchanged, so a following request
     * still carries them.
     */
    public void reset() {
        number = null;
        orderStatus = null;
        mobile = null;
        productName = null;
        seriesNo = null;
        store = null;
        arrivalType = null;
        refund = null;
        startDate = null;
        endDate = null;
    }

    /**
     * page and rows must be one-based or zero-based as the server expects; they are sent as-is.
     * HashMap accepts the null sort and dir values.
     */
    public HashMap<String, String> getParamsMap(int page, int rows) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("rows", String.valueOf(rows));
        paramsMap.put("sort", sort);
        paramsMap.put("dir", dir);
        if (store != null && !TextUtils.isEmpty(store.getDepartment_id()))
            paramsMap.put("departmentId", store.getDepartment_id());
        if (!TextUtils.isEmpty(number))
            paramsMap.put("number", number);
        if (!TextUtils.isEmpty(orderStatus))
            paramsMap.put("orderStatus", orderStatus);
        if (!TextUtils.isEmpty(mobile))
            paramsMap.put("mobile", mobile);
        if (!TextUtils.isEmpty(productName))
            paramsMap.put("productName", productName);
        if (!TextUtils.isEmpty(seriesNo))
            paramsMap.put("seriesNo", seriesNo);
        if (!TextUtils.isEmpty(orderType))
            paramsMap.put("orderType", orderType);
        if (!TextUtils.isEmpty(arrivalType))
            paramsMap.put("arrivalType", arrivalType);
        if (!TextUtils.isEmpty(refund))
            paramsMap.put("refund", refund);
        // Both date bounds get ":00" appended, so a value ending in hours and minutes such as
        // "10:30" is sent as "10:30:00". Values that already include seconds would end up with an
        // extra suffix.
        if (!TextUtils.isEmpty(startDate))
            paramsMap.put("startDate", startDate + ":00");
        if (!TextUtils.isEmpty(endDate))
            paramsMap.put("endDate", endDate + ":00");
        return paramsMap;
    }

    /**
     * Overwrites sort, dir, orderStatus, arrivalType and orderType before building the map, so
     * this call's choices win over earlier setter values for those fields.
     */
    public HashMap<String, String> getParamsMap(int page, int rows, boolean isDescending, String status,
                                                String deliveryMode, String orderType){
        sort = "create_date";
        dir = isDescending ? "desc" : "asc";
        orderStatus = status;
        // deliveryMode must not be null, because a switch on a null String throws
        // NullPointerException. Any label other than the two known ones clears arrivalType, so no
        // delivery filter is sent.
        switch (deliveryMode){
            case "快递配送":
                arrivalType = "1";
                break;
            case "门店自提":
                arrivalType = "0";
                break;
            default:
                arrivalType = null;
                break;
        }
        this.orderType = orderType;
        return getParamsMap(page, rows);
    }
}
