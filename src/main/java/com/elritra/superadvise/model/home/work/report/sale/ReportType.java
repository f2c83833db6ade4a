/*
 * Enum of the sales report's metric tiles, each with a display title; EmptyGone and EmptyInvisible
 * have null titles and fill grid cells that show no metric.
 */
package com.elritra.superadvise.model.home.work.report.sale;

public enum ReportType {

    TransactionAmount("成交金额"),
    CommodityForwardLink("商品转发链接"),
    CommodityNumber("商品件数"),
    CloudShopLoginNumber("云店登录情况"),
    PerCapitaConsumption("客单价"),
    AdviseVisitorsNumber("导购访客数"),
    ReturnAmount("退货金额"),
    ReturnNumber("退货件数"),
    EmptyGone(null),//空白记录的gone
    EmptyInvisible(null),//空白记录的invisible
    ;
    private final String title;

    ReportType(String title) {
        this.title = title;
    }

    public String title() {
        return title;
    }


}
