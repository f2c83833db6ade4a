/*
 * Lists the seven data pages, each with a display label. ReportPage creates one PageData for every
 * constant in its constructor.
 */
package com.elritra.superadvise.model.home.work.report.business;

//数据页面类型
public enum PageType {
    SaleData("销售数据"),
    ReturnGoodsData("退货数据"),
    OrderData("订单数据"),
    ComprehensiveData("综合数据"),
    PersonnelData("人员数据"),
    GoodsData("货品数据"),
    TopData("Top数据");

    private final String label;

    public String label() {
        return label;
    }

    PageType(String label) {
        this.label = label;
    }
}
