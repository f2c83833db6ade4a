/*
 * Records who scanned and when, both as plain strings; the time is not parsed or checked here.
 */
package com.elritra.superadvise.model.home.work.goods.record;

/**
 * 扫描明细：谁在什么时间扫描
 */
public class GoodsRecordDetail {

    private String userName; // 扫描人
    private String time; // 扫描时间

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
