/*
 * Plain data holder for one transfer record: who was transferred from and to, when, the member and
 * friend totals with their failure counts, and a status code. Each value is read and written
 * through a getter and setter pair.
 */
package com.elritra.superadvise.model.home.work.transfer2;

import java.util.Date;

public class Record {
    // 记录id
    private String id;
    // 被转接人
    private String originalName;
    // 转接人
    private String currentName;
    // 转接时间
    private Date create_date;
    // 成员转接数量
    private int memberTransferTotal;
    // 成员转接 失败数量
    private int memberFailednum;
    // 好友转接总数
    private int friendTotal;
    // 外部失败数
    private int externalFailednum;
    // 转接状态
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
