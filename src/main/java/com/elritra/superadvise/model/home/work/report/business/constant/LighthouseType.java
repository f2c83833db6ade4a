/*
 * Enum of report metric kinds, each holding a fixed Chinese display label that is set by the
 * constructor and returned by label().
 */
package com.elritra.superadvise.model.home.work.report.business.constant;

public enum LighthouseType {

    TransactionAmount("成交金额"),
    OrderNumber("订单件数"),
    ReturnAmount("退货金额"),
    ReturnNumber("退货件数"),
    ToStoreNumber("顾客入云店数"),
    ForwardLink("转发链接"),
    ;
    private final String label;

    LighthouseType(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }


}
