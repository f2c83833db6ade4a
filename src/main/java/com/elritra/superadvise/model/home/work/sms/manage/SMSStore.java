/*
 * Store that can receive an SMS top-up, with id, code, name and a business type that marks some
 * stores as not selectable.
 */
package com.elritra.superadvise.model.home.work.sms.manage;

/**
 * 短信充值门店
 */
public class SMSStore {

    private String id;
    private String department_code;
    private String department_name;
    /**
     * Held as text, so the blocked value is the string "1".
     */
    private String bussiness_type; // "1" 的门店不能选

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDepartment_code() {
        return department_code;
    }

    public void setDepartment_code(String department_code) {
        this.department_code = department_code;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getBussiness_type() {
        return bussiness_type;
    }

    public void setBussiness_type(String bussiness_type) {
        this.bussiness_type = bussiness_type;
    }
}
