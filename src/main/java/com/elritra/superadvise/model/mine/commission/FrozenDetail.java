/*
 * Holds one frozen rebate entry: order number, creation date, a BigDecimal rebate amount, and
 * department and store identifiers. code() picks which identifier to show and prefers the store
 * code over the department code.
 */
package com.elritra.superadvise.model.mine.commission;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Date;

public class FrozenDetail {

    private String order_no;
    private Date create_date;
    /**
     * BigDecimal keeps the amount exact; it is returned as stored and is null if never set.
     */
    private BigDecimal rebate_amount;
    private String department_name;
    private String department_code;
    private String store_code;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public BigDecimal getRebate_amount() {
        return rebate_amount;
    }

    public void setRebate_amount(BigDecimal rebate_amount) {
        this.rebate_amount = rebate_amount;
    }

    public Date getCreate_date() {
        return create_date;
    }

    public void setCreate_date(Date create_date) {
        this.create_date = create_date;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getDepartment_code() {
        return department_code;
    }

    public void setDepartment_code(String department_code) {
        this.department_code = department_code;
    }

    public String getStore_code() {
        return store_code;
    }

    public void setStore_code(String store_code) {
        this.store_code = store_code;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a blank store code falls through to the
     * department code. With both blank the result is "", never null. For example, store_code ""
     * with department_code "D01" returns "D01".
     */
    public String code() {
        if (!TextUtils.isEmpty(store_code)) return store_code;
        if (!TextUtils.isEmpty(department_code)) return department_code;
        return "";
    }
}
