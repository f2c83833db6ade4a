/*
 * Holds one family relation of a member, which is a relation name with optional birthday and
 * anniversary dates, and supplies display text for the name.
 */
package com.elritra.superadvise.model.home.base.mine.member;

import android.text.TextUtils;

import java.util.Date;

public class Family {

    private String relation_name;
    private Date birthday;
    private Date annivday;

    public String getRelation_name() {
        return relation_name;
    }

    public void setRelation_name(String relation_name) {
        this.relation_name = relation_name;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public Date getAnnivday() {
        return annivday;
    }

    public void setAnnivday(Date annivday) {
        this.annivday = annivday;
    }

    /**
     * Returns 暂无 in place of a null or empty relation name, so the caller never gets null here.
     */
    public String relationNameText() {
        if (TextUtils.isEmpty(relation_name)){
            return "暂无";
        }
        return relation_name;
    }
}
