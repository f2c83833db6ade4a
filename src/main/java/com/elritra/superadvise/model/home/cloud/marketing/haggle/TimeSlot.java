/*
 * Keeps one haggle time slot of a store, with its id, department id, start and end dates and a
 * check flag. startDateText and endDateText render the two dates through DateUtil.date2Str with
 * the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.elritra.superadvise.model.home.cloud.marketing.haggle;

import com.elritra.superadvise.data.util.DateUtil;

import java.util.Date;

/**
 * A haggle activity time slot of a store.
 */
public class TimeSlot {
    private boolean check;
    private String id;
    private String department_id;
    private Date startDate;
    private Date endDate;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String startDateText() {
        // HH is the 24-hour field, so a start at 3 p.m. prints as 15:00:00, with the seconds
        // always shown.
        return DateUtil.date2Str(startDate, "yyyy-MM-dd HH:mm:ss");
    }

    public String endDateText() {
        // Same pattern as startDateText, applied to endDate.
        return DateUtil.date2Str(endDate, "yyyy-MM-dd HH:mm:ss");
    }
}
