/*
 * Enumerates report pages, each with a display label, an integer group (0 for sale, return, order
 * and composite pages, 1 for personnel, goods and Top, 2 for gold data) and a string data-type
 * key.
 */
package com.elritra.superadvise.model.home.work.report.business.constant;

public enum PageType {

    SaleData("销售数据", 0, "pay"),
    ReturnGoodsData("退货数据", 0, "return"),
    OrderData("订单数据", 0, "order"),
    ComprehensiveData("综合数据", 0, "composite"),

    PersonnelData("人员数据", 1, "user"),
    GoodsData("货品数据", 1, "goods"),

    TopData("Top数据", 1, "top"),

    GoldData("金条数据", 2, "goldData");

    private final String label;
    private final int type;
    private final String dataType;


    public String label() {
        return label;
    }

    PageType(String label, int type, String dataType) {
        this.label = label;
        this.type = type;
        this.dataType = dataType;
    }

    public int getType() {
        return type;
    }

    public String getDataType() {
        return dataType;
    }

}
