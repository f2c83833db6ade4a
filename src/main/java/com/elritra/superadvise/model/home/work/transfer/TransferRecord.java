/*
 * Summarizes one transfer run: who handed over, who received, how many members and customers
 * moved, how many customer transfers failed, and when. Values are stored as given, and no field is
 * derived from another.
 */
package com.elritra.superadvise.model.home.work.transfer;

import java.util.Date;

/**
 * 转接记录
 */
public class TransferRecord {

    private String id;
    private String old_name; // 转接人
    private String new_name; // 接收人
    /**
     * Counts members, while total and failedTotal count customers, so failedTotal belongs with
     * total, not with this count.
     */
    private int memberTransferTotal; // 转接会员数
    private int total; // 转接好友数
    /**
     * An int, so a value that was never set reads as 0, the same as no failures.
     */
    private int failedTotal; // 好友转接失败数
    /**
     * Stays null until setCreate_date is called.
     */
    private Date create_date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOld_name() {
        return old_name;
    }

    public void setOld_name(String old_name) {
        this.old_name = old_name;
    }

    public String getNew_name() {
        return new_name;
    }

    public void setNew_name(String new_name) {
        this.new_name = new_name;
    }

    public int getMemberTransferTotal() {
        return memberTransferTotal;
    }

    public void setMemberTransferTotal(int memberTransferTotal) {
        this.memberTransferTotal = memberTransferTotal;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getFailedTotal() {
        return failedTotal;
    }

    public void setFailedTotal(int failedTotal) {
        this.failedTotal = failedTotal;
    }

    public Date getCreate_date() {
        return create_date;
    }

    public void setCreate_date(Date create_date) {
        this.create_date = create_date;
    }
}
