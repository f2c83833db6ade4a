/*
 * Holds the order fields entered for a supplementary points record as plain strings, one per
 * request key; HomePresenter restores it from a saved JSON string and copies each field into the
 * submit request, so the snake_case property names must stay equal to those keys.
 */
package com.elritra.superadvise.model.home.base.integral.supplement;

/**
 * Every field starts null and nothing here validates or trims values; fastjson fills instances
 * through these setters, so renaming a getter or setter pair changes which JSON key is read and
 * written.
 */
public class InputParam {

    /**
     * 销售单号 order_no
     */
    private String order_no;

    /**
     * 联系电话 mobile
     */
    private String mobile;

    /**
     * 销售类型 sell_type
     */
    private String sell_type;

    /**
     * 店铺代码 store_code
     */
    private String store_code;

    /**
     * 销售日期 sell_date
     */
    private String sell_date;

    /**
     * 部门名称 department_name
     */
    private String department_name;

    /**
     * 凭证 voucher
     */
    private String voucher;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSell_type() {
        return sell_type;
    }

    public void setSell_type(String sell_type) {
        this.sell_type = sell_type;
    }

    public String getStore_code() {
        return store_code;
    }

    public void setStore_code(String store_code) {
        this.store_code = store_code;
    }

    public String getSell_date() {
        return sell_date;
    }

    public void setSell_date(String sell_date) {
        this.sell_date = sell_date;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }
}
