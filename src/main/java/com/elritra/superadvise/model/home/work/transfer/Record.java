/*
 * Carries one transfer record as plain fields, each with a getter and setter; nothing is computed
 * or validated. The counts and status are primitive ints, so an unset value reads as 0 rather than
 * null, while id, the two names and create_date stay null until set.
 */
package com.elritra.superadvise.model.home.work.transfer;

import java.util.Date;

public class Record {
    private String id;
    private String originalName;
    private String currentName;
    private Date create_date;
    /**
     * Member and friend counts come in total and failed pairs; no code here checks that a failed
     * count stays within its total.
     */
    private int memberTransferTotal;
    private int memberFailednum;
    private int friendTotal;
    private int externalFailednum;
    /**
     * Status is a bare int whose values are not interpreted anywhere in this class.
     */
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    public Date getCreate_date() {
        return create_date;
    }

    public void setCreate_date(Date create_date) {
        this.create_date = create_date;
    }

    public int getMemberTransferTotal() {
        return memberTransferTotal;
    }

    public void setMemberTransferTotal(int memberTransferTotal) {
        this.memberTransferTotal = memberTransferTotal;
    }

    public int getMemberFailednum() {
        return memberFailednum;
    }

    public void setMemberFailednum(int memberFailednum) {
        this.memberFailednum = memberFailednum;
    }

    public int getFriendTotal() {
        return friendTotal;
    }

    public void setFriendTotal(int friendTotal) {
        this.friendTotal = friendTotal;
    }

    public int getExternalFailednum() {
        return externalFailednum;
    }

    public void setExternalFailednum(int externalFailednum) {
        this.externalFailednum = externalFailednum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
