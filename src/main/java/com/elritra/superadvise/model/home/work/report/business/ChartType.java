/*
 * Lists the chart kinds, and each one carries a fixed display title that title() returns. Most
 * charts come as a pair: a Single variant for one store and a Multiple variant for several stores.
 */
package com.elritra.superadvise.model.home.work.report.business;

public enum ChartType {

    /**
     * Titles are not unique. SaleAmountSingle and SaleAmountMultiple share one title, and so do
     * WarehouseSingle and OrderTypeSingle, so a title cannot be used to find its constant again.
     */
    SaleAmountSingle("销售金额概览"),
    SaleAmountMultiple("销售金额概览"),
    SaleTrendsSingle("销售趋势-单店"),
    SaleTrendsMultiple("销售趋势-多店"),
    ReturnAmountSingle("退货金额概览"),
    ReturnNumberSingle("退货件数概览"),
    ReturnAmountMultiple("退货金额概览"),
    ReturnNumberMultiple("退货件数概览"),

    OrderSingle("订单概览"),
    OrderMultiple("订单概览"),
    OrderTrendsSingle("订单趋势-单店"),
    OrderTrendsMultiple("订单趋势-多店"),

    WarehouseSingle("销售渠道概览-单店"),
    SaleGoodsSingle("销售产品占比-单店"),
    WarehouseMultiple("销售渠道概览-多店"),
    SaleGoodsMultiple("销售产品占比-多店"),

    UserForwardLink("导购转发链接"),
    UserForwardLinkTrends("导购转发链接趋势"),
    UserLoginCloudShop("导购登录云店情况"),
    UserLoginCloudShopTrends("导购入云店趋势"),
    UserLoginCloudShopTwo("导购登录详情"),

    StoreLoginCloudShopTwo("导购登录天数"),

    StoreForwardLink("门店转发链接"),
    StoreForwardLinkTrends("门店转发链接趋势"),
    StoreLoginCloudShop("门店登录云店情况"),
    StoreLoginCloudShopTrends("门店入云店趋势"),

    LoginChannelSingle("入店渠道概览-单店"),
    OrderTypeSingle("销售渠道概览-单店"),
    LoginChannelMultiple("入店渠道概览-多店"),
    OrderTypeMultiple("销售渠道概览-多店"),

    GoodsTop5("被浏览商品Top1-5名 数据分析"),
    UserTop5("顾客Top1-5名 访问商品数据");


    /**
     * Set once by the constructor and never changed.
     */
    private final String title;

    public String title() {
        return title;
    }

    ChartType(String title) {
        this.title = title;
    }

}
