/*
 * Lists the sales report metrics, each pairing a display title with a code string, both readable
 * through title() and code().
 */
package com.elritra.superadvise.model.home.work.report.sale.constant;

public enum ReportType {

    TransactionAmount("成交金额", "payAmount"),
    CommodityForwardLink("商品转发链接", "goodsForward"),
    CommodityNumber("商品件数", "goodsCount"),
    CloudShopLoginNumber("云店登录情况", "userLogin"),
    PerCapitaConsumption("客单价", "price"),
    AdviseVisitorsNumber("导购访客数", "clientVisitor"),
    ReturnAmount("退货金额", "returnAmount"),
    ReturnNumber("退货件数", "returnGoodsCount"),
    OrderCount("订单数", "orderCount"),
    Weight("销售克重", "weight"),
    RebateAmount("分润金额", "rebateAmount"),
    /**
     * The two Empty constants carry a null title and a null code, so callers reading either must
     * handle null.
     */
    EmptyGone(null,null),
    EmptyInvisible(null,null);

    private final String title;
    private final String code;

    ReportType(String title, String code) {
        this.title = title;
        this.code = code;
    }

    public String title() {
        return title;
    }

    public String code() {
        return code;
    }
}
