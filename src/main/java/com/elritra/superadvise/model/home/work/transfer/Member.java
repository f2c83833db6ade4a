/*
 * Adds a membership id to the base transferable member, and inherits every field and display
 * helper of that class unchanged.
 */
package com.elritra.superadvise.model.home.work.transfer;

/**
 * 可转接的会员
 */
public class Member extends com.elritra.superadvise.model.home.work.transfer2.Member {

    private String membership_id;

    public String getMembership_id() {
        return membership_id;
    }

    public void setMembership_id(String membership_id) {
        this.membership_id = membership_id;
    }
}
