/*
 * Holds one system notice record: an activity name, a creation date, text contents, and activity
 * type, page and image strings. Each field has a plain getter and setter pair and nothing ties the
 * fields together. Values are stored exactly as set, and any field that was never set stays null.
 */
package com.elritra.superadvise.model.mine;

import java.util.Date;

//系统公告
public class SystemNotice {
    private String activity_name;
    /**
     * Kept as a java.util.Date, so callers format it for display themselves.
     */
    private Date create_date;
    private String contents;
    private String activity_type;
    private String activity_page;
    private String activity_img;

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public Date getCreate_date() {
        return create_date;
    }

    public void setCreate_date(Date create_date) {
        this.create_date = create_date;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public String getActivity_page() {
        return activity_page;
    }

    public void setActivity_page(String activity_page) {
        this.activity_page = activity_page;
    }

    public String getActivity_img() {
        return activity_img;
    }

    public void setActivity_img(String activity_img) {
        this.activity_img = activity_img;
    }
}
