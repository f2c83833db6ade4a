/*
 * Holds one entry of the paged points history list, parsed by IntegralRecordPresenter from the
 * "data" array of each page response. fastjson fills each field from the JSON key with the same
 * snake_case name.
 */
package com.elritra.superadvise.model.home.base.mine.member;

import java.util.Date;

public class IntegralRecord {
    private String batch_number; // : "批次号",
    private String point_from; // : 来源,
    /**
     * Kept as text, unlike the int point_value in IntegralChart, so the value is shown exactly as
     * the server sends it.
     */
    private String point_value; // : 数量,
    /**
     * fastjson converts the JSON date value into a Date when the list is parsed.
     */
    private Date create_date; // : 创建时间,
    private String membership_id; // : 会员id

    public String getBatch_number() {
        return batch_number;
    }

    public void setBatch_number(String batch_number) {
        this.batch_number = batch_number;
    }

    public String getPoint_from() {
        return point_from;
    }

    public void setPoint_from(String point_from) {
        this.point_from = point_from;
    }

    public String getPoint_value() {
        return point_value;
    }

    public void setPoint_value(String point_value) {
        this.point_value = point_value;
    }

    public Date getCreate_date() {
        return create_date;
    }

    public void setCreate_date(Date create_date) {
        this.create_date = create_date;
    }

    public String getMembership_id() {
        return membership_id;
    }

    public void setMembership_id(String membership_id) {
        this.membership_id = membership_id;
    }
}
