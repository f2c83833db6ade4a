/*
 * Mutable bean for one care task's history row, with helpers that map its status text to a colour
 * and its numeric template type to an icon.
 */
package com.elritra.superadvise.model.home.work.care;

import android.text.TextUtils;

import com.elritra.superadvise.R;

import java.util.Date;

public class CareRecord {


    private String id;

    private Date create_date;

    private String tmpl_title;

    /**
     * A primitive int, so an unset type reads as 0, which careIcon maps to default_image.
     */
    private int tmpl_type;

    private String tmpl_content;

    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getCreate_date() {
        return create_date;
    }

    public void setCreate_date(Date create_date) {
        this.create_date = create_date;
    }

    public String getTmpl_title() {
        return tmpl_title;
    }

    public void setTmpl_title(String tmpl_title) {
        this.tmpl_title = tmpl_title;
    }

    public int getTmpl_type() {
        return tmpl_type;
    }

    public void setTmpl_type(int tmpl_type) {
        this.tmpl_type = tmpl_type;
    }

    public String getTmpl_content() {
        return tmpl_content;
    }

    public void setTmpl_content(String tmpl_content) {
        this.tmpl_content = tmpl_content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * A null or empty status is swapped for "暂无" so the switch never sees null. That value and any
     * unknown status fall to care_run2, the same colour as "执行中".
     */
    public int statusColor(){
        String s = status;
        if (TextUtils.isEmpty(status)) s = "暂无";
        switch (s){
            case "未执行":
                return R.color.care_run1;
            case "执行中":
                return R.color.care_run2;
            case "已执行":
                return R.color.care_run3;
            default:
                return R.color.care_run2;
        }
    }

    /**
     * Uses the same type-to-icon table as CarePushRecord.image, but switches on an int instead of
     * a string.
     */
    public int careIcon(){
        switch (tmpl_type){
            case 6:
                return R.mipmap.care_birthday;
            case 7:
            case 8:
            case 9:
                return R.mipmap.care_mark;
            case 10:
            case 11:
                return R.mipmap.care_holiday;
            default:
                return R.mipmap.default_image;
        }
    }

    /**
     * True only when status equals "未执行" exactly; a null or empty status gives false.
     */
    public boolean isRun1(){
        return !TextUtils.isEmpty(status) && "未执行".equals(status);
    }

}
