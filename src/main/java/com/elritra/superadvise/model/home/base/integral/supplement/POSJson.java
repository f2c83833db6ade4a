/*
 * Builds the request body in two steps: the constructor fixes the sell date, voucher and store,
 * department and user fields from its three inputs, then the page fills order number, mobile and
 * sell type through setters. toJsonStr must come last, since it reads all eight fields at that
 * moment; setters may be called again before it, and the last value wins.
 */
package com.elritra.superadvise.model.home.base.integral.supplement;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.model.cache.UserInfo;

/**
 * 有POS订单时提交积分补录审核的请求体。销售日期取自查到的订单，店铺和用户取自登录信息，
 * 凭证取自上传地址的 objectId；单号、手机号、销售类型由页面填写。
 */
public class POSJson {
    private String order_no;
    private String mobile;
    private String sell_type;
    /**
     * These five final fields are fixed at construction; only the three page-entered fields can
     * change afterwards.
     */
    private final String sell_date;
    private final String store_code;
    private final String department_name;
    private final String user_id;
    private final String voucher;

    /**
     * A null order or address leaves its values empty.
     */
    public POSJson(OrderInfo order, UploadAddress address, UserInfo user) {
        // order and address may be null, but user may not, since its three getters are called
        // directly.
        sell_date = order == null ? null : order.getSell_date();
        voucher = address == null ? null : address.getObjectId();
        store_code = user.getStore_code();
        department_name = user.getDepartment_name();
        user_id = user.getUser_id();
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSell_type(String sell_type) {
        this.sell_type = sell_type;
    }

    /**
     * Keys use the same snake_case names as the fields; fastjson's toJSONString leaves out keys
     * whose value is null, so a setter never called drops its key from the body.
     */
    public String toJsonStr() {
        JSONObject json = new JSONObject();
        json.put("order_no", order_no);
        json.put("mobile", mobile);
        json.put("sell_type", sell_type);
        json.put("sell_date", sell_date);
        json.put("store_code", store_code);
        json.put("department_name", department_name);
        json.put("user_id", user_id);
        json.put("voucher", voucher);
        return json.toJSONString();
    }
}
