/*
 * Lists the chart kinds a report screen can show, each pairing a Chinese display title with an
 * integer layout code. Most titles mark a single-store or multi-store variant of the same chart.
 * Layout codes here run from 0 to 4: every trend entry uses 0, both Top entries use 4, and only
 * the guide login detail entry uses 3.
 */
package com.elritra.superadvise.model.home.work.report.business.constant;

public enum ChartType {

    /**
     * 销售金额概览-单店
     */
    SaleAmountSingle("销售金额概览-单店", 1),

    /**
     * 销售金额概览-多店
     */
    SaleAmountMultiple("销售金额概览-多店", 1),

    /**
     * 销售趋势-单店
     */
    SaleTrendsSingle("销售趋势-单店", 0),

    /**
     * 销售趋势-多店
     */
    SaleTrendsMultiple("销售趋势-多店", 0),

    /**
     * 退货金额概览-单店
     */
    ReturnAmountSingle("退货金额概览-单店", 1),

    /**
     * 退货件数概览-单店
     */
    ReturnNumberSingle("退货件数概览-单店", 1),


    /**
     * 退货金额概览-多店
     */
    ReturnAmountMultiple("退货金额概览-多店", 1),

    /**
     * 退货件数概览-多店
     */
    ReturnNumberMultiple("退货件数概览-多店", 1),

    /**
     * 退款占比
     */
    ReturnRatio("退款占比", 2),

    /**
     * 订单概览-单店
     */
    OrderSingle("订单概览-单店", 1),

    /**
     * 订单概览-多店
     */
    OrderMultiple("订单概览-多店", 1),

    /**
     * 订单趋势-单店
     */
    OrderTrendsSingle("订单趋势-单店", 0),

    /**
     * 订单趋势-多店
     */
    OrderTrendsMultiple("订单趋势-多店", 0),

    /**
     * 销售渠道概览-单店
     */
    WarehouseSingle("销售渠道概览-单店", 2),

    /**
     * 销售产品占比-单店
     */
    SaleGoodsSingle("销售产品占比-单店", 2),

    /**
     * 销售渠道概览-多店
     */
    WarehouseMultiple("销售渠道概览-多店", 2),

    /**
     * 销售产品占比-多店
     */
    SaleGoodsMultiple("销售产品占比-多店", 2),

    /**
     * 导购转发链接-单店
     */
    UserForwardLinkSingle("导购转发链接-单店", 1),

    /**
     * 导购转发链接趋势-单店
     */
    UserForwardLinkTrendsSingle("导购转发链接趋势-单店", 0),

    /**
     * 导购登录云店情况
     */
    UserLoginCloudShop("导购登录云店情况", 1),

    /**
     * 顾客入云店趋势-单店
     */
    UserLoginCloudShopTrendsSingle("顾客入云店趋势-单店", 0),

    /**
     * 导购登录详情
     */
    UserLoginCloudShopTwo("导购登录详情", 3),

    /**
     * 门店登录详情
     */
    StoreLoginCloudShopTwo("门店登录详情", 1),

    /**
     * 导购转发链接-多店
     */
    StoreForwardLinkMultiple("导购转发链接-多店", 1),

    /**
     * 导购转发链接趋势-多店
     */
    StoreForwardLinkTrendsMultiple("导购转发链接趋势-多店", 0),

    /**
     * 门店登录云店情况
     */
    StoreLoginCloudShop("门店登录云店情况", 1),

    /**
     * 顾客入云店趋势-多店
     */
    StoreLoginCloudShopTrendsMultiple("顾客入云店趋势-多店", 0),

    /**
     * 入店渠道概览-单店
     */
    LoginChannelSingle("入店渠道概览-单店", 2),

    /**
     * 营销渠道概览-单店
     */
    OrderTypeSingle("营销渠道概览-单店", 2),

    /**
     * 入店渠道概览-多店
     */
    LoginChannelMultiple("入店渠道概览-多店", 2),

    /**
     * 营销渠道概览-多店
     */
    OrderTypeMultiple("营销渠道概览-多店", 2),

    /**
     * 被浏览商品Top1-5名 数据分析
     */
    GoodsTop5("被浏览商品Top1-5名 数据分析", 4),

    /**
     * 顾客Top1-5名 访问商品数据
     */
    UserTop5("顾客Top1-5名 访问商品数据", 4);

    /**
     * Display text for the chart, returned unchanged by title().
     */
    private final String title;

    /**
     * Layout group number; nothing in this enum maps it to a view, so callers decide what each
     * value means.
     */
    private final int layoutType;

    public String title() {
        return title;
    }

    /**
     * Each constant passes its title and layout code once, and both fields are final, so they
     * never change afterwards.
     */
    ChartType(String title, int layoutType){
        this.title = title;
        this.layoutType = layoutType;
    }

    /**
     * Returns the raw code, for example 2 for SaleGoodsSingle and 0 for OrderTrendsMultiple.
     */
    public int layoutType() {
        return layoutType;
    }

}
