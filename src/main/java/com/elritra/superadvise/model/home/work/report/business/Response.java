/*
 * Holds the parsed report data for one PageType and caches a ChartData per chart the page shows.
 * The JSON form of updateChartMap must run first: it stores the object, dates and single flag,
 * then asks newChartType which charts apply and builds each from the same JSON. getChartData reads
 * the cache, and the store form of updateChartMap later rebuilds one login chart from a sub-object
 * of the stored JSON with the saved dates.
 */
package com.elritra.superadvise.model.home.work.report.business;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.model.home.work.report.business.constant.ChartType;
import com.elritra.superadvise.model.home.work.report.business.constant.PageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Response {

    private final PageType pageType;
    /**
     * Only added to, never cleared, so charts built for the other single or multiple variant in an
     * earlier update stay readable.
     */
    private final HashMap<ChartType, ChartData> chartMap;
    private boolean single;
    private String startDate;
    private String endDate;
    private JSONObject data;

    public Response(PageType pageType) {
        this.pageType = pageType;
        this.chartMap = new HashMap<>();
    }

    public PageType getPageType() {
        return pageType;
    }

    /**
     * The result depends on the single flag, so it changes after updateChartMap sets it; TopData
     * ignores the flag, and a page type with no case gets an empty list.
     */
    public List<ChartType> newChartType() {
        switch (pageType) {
            case SaleData:
                if (single) {
                    return Arrays.asList(ChartType.SaleAmountSingle, ChartType.SaleTrendsSingle);
                }
                else {
                    return Arrays.asList(ChartType.SaleAmountMultiple,
                            ChartType.SaleTrendsMultiple);
                }
            case ReturnGoodsData:
                if (single) {
                    return Arrays.asList(ChartType.ReturnAmountSingle, ChartType.ReturnNumberSingle);
                }
                else {
                    return Arrays.asList(ChartType.ReturnAmountMultiple,
                            ChartType.ReturnNumberMultiple);
                }
            case OrderData:
                if (single) {
                    return Arrays.asList(ChartType.OrderSingle, ChartType.OrderTrendsSingle);
                }
                else {
                    return Arrays.asList(ChartType.OrderMultiple, ChartType.OrderTrendsMultiple);
                }
            case ComprehensiveData:
                if (single) {
                    return Arrays.asList(ChartType.WarehouseSingle, ChartType.SaleGoodsSingle);
                }
                else {
                    return Arrays.asList(ChartType.WarehouseMultiple, ChartType.SaleGoodsMultiple);
                }
            case PersonnelData:
                if (single) {
                    return Arrays.asList(ChartType.UserForwardLinkSingle,
                            ChartType.UserForwardLinkTrendsSingle, ChartType.UserLoginCloudShop,
                            ChartType.UserLoginCloudShopTrendsSingle);
                }
                else {
                    return Arrays.asList(ChartType.StoreForwardLinkMultiple,
                            ChartType.StoreForwardLinkTrendsMultiple,
                            ChartType.StoreLoginCloudShop,
                            ChartType.StoreLoginCloudShopTrendsMultiple);
                }
            case GoodsData:
                if (single) {
                    return Arrays.asList(ChartType.LoginChannelSingle, ChartType.OrderTypeSingle);
                }
                else {
                    return Arrays.asList(ChartType.LoginChannelMultiple,
                            ChartType.OrderTypeMultiple);
                }
            case TopData:
                return Arrays.asList(ChartType.GoodsTop5, ChartType.UserTop5);
        }
        return new ArrayList<>();
    }

    /**
     * Returns null for chart types no earlier update has built.
     */
    public ChartData getChartData(ChartType chartType) {
        if (chartMap.containsKey(chartType)) {
            return chartMap.get(chartType);
        }
        return null;
    }

    public void updateChartMap(JSONObject jsonObject, String startDate, String endDate,
                               boolean single) {
        // Null or empty input becomes a fresh JSONObject, so every ChartData and the stored data
        // get a non-null object.
        if (jsonObject == null || jsonObject.isEmpty()) {
            jsonObject = new JSONObject();
        }
        this.data = jsonObject;
        this.startDate = startDate;
        this.endDate = endDate;
        // single must be set before the loop because newChartType reads it to choose which charts
        // to build.
        this.single = single;
        for (ChartType chartType : newChartType()) {
            chartMap.put(chartType, new ChartData(chartType, jsonObject, startDate, endDate));
        }
    }

    /**
     * Requires the JSON update to have run, since it reads the stored data: userLoginCount, then
     * the entry keyed by storeId, then its detail object; only a missing detail is replaced with
     * an empty object. Only the two login chart types are rebuilt; any other type leaves the map
     * unchanged.
     */
    public void updateChartMap(ChartType chartType, String storeId) {
        JSONObject jsonObject =
                data.getJSONObject("userLoginCount").getJSONObject(storeId).getJSONObject("detail");
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        switch (chartType) {
            case UserLoginCloudShopTwo:
            case StoreLoginCloudShopTwo:
                chartMap.put(chartType, new ChartData(chartType, jsonObject, startDate, endDate));
                break;
        }
    }

}
