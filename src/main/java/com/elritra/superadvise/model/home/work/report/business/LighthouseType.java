/*
 * Lists the six headline metrics, each with a display label. ReportPage builds one LighthouseData
 * for every constant when it is constructed.
 */
package com.elritra.superadvise.model.home.work.report.business;

//灯塔类型
public enum LighthouseType {

    TransactionAmount("成交金额"),
    OrderNumber("订单件数"),
    ReturnAmount("退货金额"),
    ReturnNumber("退货件数"),
    ToStoreNumber("顾客入云店数"),
    ForwardLink("转发链接");

    private final String label;

    public String label() {
        return label;
    }

    LighthouseType(String label) {
        this.label = label;
    }
}
