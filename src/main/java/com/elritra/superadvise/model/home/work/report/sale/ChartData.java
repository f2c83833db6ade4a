/*
 * One day's point in the sales chart, with a date string, an amount as BigDecimal and a flag for
 * that day; nothing is parsed or checked here.
 */
package com.elritra.superadvise.model.home.work.report.sale;

import java.math.BigDecimal;

/**
 * 销售报表某一天的数据点
 */
public class ChartData {

    private String date; // yyyy-MM-dd
    /**
     * This is null when the data has no value, so chart code has to allow for a missing amount.
     */
    private BigDecimal value;
    private boolean check; // 当天是否关注（登录）

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
