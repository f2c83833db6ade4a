/*
 * Tracks one report page: the filter it was last loaded with, when that load happened, and which
 * chart types it shows. ReportData keeps one per PageType. It reads getParamsMap to decide whether
 * a reload is needed, then calls updateData with the new filter, then asks getNewData which charts
 * to rebuild.
 */
package com.elritra.superadvise.model.home.work.report.business;

import com.elritra.superadvise.model.home.work.report.business.constant.PageType;

import java.util.Arrays;
import java.util.List;

public class PageData {
  private final PageType type;
  /**
   * Starts as an empty ParamsMap whose dates, stores and warehouse are all null, which makes
   * ReportData.needRefresh return true until the first updateData.
   */
  private ParamsMap paramsMap;
  /**
   * Stays null until updateData runs.
   */
  private String updateTime;

  public PageData(PageType type) {
    this.type = type;
    this.paramsMap = new ParamsMap();
  }

  public ParamsMap getParamsMap() {
    return paramsMap;
  }

  public String getUpdateTime() {
    return updateTime;
  }

  public List<ChartType> getNewData() {
    // A null list, an empty list or a single store all count as single, and select the Single
    // chart variants.
    boolean isSingle = this.paramsMap.getStoreList() == null || this.paramsMap.getStoreList().size() <= 1;
    switch (type) {
      case SaleData:
        // List order matters: ReportData.updateData reads these lists by position to feed the
        // lighthouse metrics, using index 0 for sales and orders, indexes 0 and 1 for returns, and
        // 0 and 2 for personnel.
        return isSingle
            ? Arrays.asList(ChartType.SaleAmountSingle, ChartType.SaleTrendsSingle)
            : Arrays.asList(ChartType.SaleAmountMultiple, ChartType.SaleTrendsMultiple);
      case ReturnGoodsData:
        return isSingle
            ? Arrays.asList(ChartType.ReturnAmountSingle, ChartType.ReturnNumberSingle)
            : Arrays.asList(ChartType.ReturnAmountMultiple, ChartType.ReturnNumberMultiple);
      case OrderData:
        return isSingle
            ? Arrays.asList(ChartType.OrderSingle, ChartType.OrderTrendsSingle)
            : Arrays.asList(ChartType.OrderMultiple, ChartType.OrderTrendsMultiple);
      case ComprehensiveData:
        return isSingle
            ? Arrays.asList(ChartType.WarehouseSingle, ChartType.SaleGoodsSingle)
            : Arrays.asList(ChartType.WarehouseMultiple, ChartType.SaleGoodsMultiple);
      case PersonnelData:
        return isSingle
            ? Arrays.asList(ChartType.UserForwardLink, ChartType.UserForwardLinkTrends, ChartType.UserLoginCloudShop, ChartType.UserLoginCloudShopTrends)
            : Arrays.asList(ChartType.StoreForwardLink, ChartType.StoreForwardLinkTrends, ChartType.StoreLoginCloudShop, ChartType.StoreLoginCloudShopTrends);
      case GoodsData:
        return isSingle
            ? Arrays.asList(ChartType.LoginChannelSingle, ChartType.OrderTypeSingle)
            : Arrays.asList(ChartType.LoginChannelMultiple, ChartType.OrderTypeMultiple);
      // The top lists are the same whatever the store count.
      case TopData:
        return Arrays.asList(ChartType.GoodsTop5, ChartType.UserTop5);
      default:
        return null;
    }
  }

  public void updateData(ParamsMap paramsMap, String updateTime) {
    this.paramsMap = paramsMap;
    this.updateTime = updateTime;
  }
}
