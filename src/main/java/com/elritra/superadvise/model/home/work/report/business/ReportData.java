/*
 * Central model for the business report screen: it owns the current filter and one LighthouseData,
 * PageData and ChartData for each enum value. A caller builds a ParamsMap, with dates from
 * dateDays and a page from pageType, and checks needRefresh for that page. If it returns true, the
 * caller calls updateData, which records the filter on the page, rebuilds the page's charts and
 * pushes headline values into the lighthouse entries. The ByStore methods rebuild per-store login
 * charts on demand, looking stores up in the cached user info.
 */
package com.elritra.superadvise.model.home.work.report.business;

import android.text.TextUtils;
import android.widget.RadioGroup;

import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.work.report.business.constant.ChartType;
import com.elritra.superadvise.model.home.work.report.business.constant.LighthouseType;
import com.elritra.superadvise.model.home.work.report.business.constant.PageType;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ReportData {
  private final ParamsMap paramsMap;
  private final HashMap<LighthouseType, LighthouseData> lighthouseMap;
  private final HashMap<PageType, PageData> pageMap;
  private final HashMap<ChartType, ChartData> chartMap;

  public ReportData() {
    // The default filter is the last seven days, only the user's current store, and a fixed
    // combined warehouse label.
    this.paramsMap = new ParamsMap(sevenDays(), Collections.singletonList(UserInfo.getCache().currentStore()), "中央仓+本地仓");
    this.lighthouseMap = new HashMap<>();
    // Filling every enum value up front means the getters below return a non-null entry for any
    // declared type.
    for (LighthouseType lighthouseType : LighthouseType.values()) {
      this.lighthouseMap.put(lighthouseType, new LighthouseData(lighthouseType));
    }
    this.pageMap = new HashMap<>();
    for (PageType pageType : PageType.values()) {
      this.pageMap.put(pageType, new PageData(pageType));
    }
    this.chartMap = new HashMap<>();
    for (ChartType chartType : ChartType.values()) {
      this.chartMap.put(chartType, new ChartData(chartType));
    }
  }

  public String[] yesterday() {
    // Start and end are the same day, giving a one-day range.
    return new String[]{
        DateUtil.date2Str(DateUtil.getDay(new Date(), -1), "yyyy-MM-dd"),
        DateUtil.date2Str(DateUtil.getDay(new Date(), -1), "yyyy-MM-dd")
    };
  }

  public String[] sevenDays() {
    // Going back six days and including today covers seven calendar days.
    return new String[]{
        DateUtil.date2Str(DateUtil.getDay(new Date(), -6), "yyyy-MM-dd"),
        DateUtil.date2Str(new Date(), "yyyy-MM-dd")
    };
  }

  public String[] currentMonth() {
    return new String[]{
        DateUtil.getFirstDayOfMonth("yyyy-MM-dd"),
        DateUtil.date2Str(new Date(), "yyyy-MM-dd")
    };
  }

  public ParamsMap getParamsMap() {
    return paramsMap;
  }

  public LighthouseData getLighthouseData(LighthouseType type) {
    return lighthouseMap.get(type);
  }

  public PageData getPageData(PageType type) {
    return pageMap.get(type);
  }

  public ChartData getChartData(ChartType type) {
    return chartMap.get(type);
  }

  public boolean needRefresh(PageType type, ParamsMap paramsMap) {
    String[] dateDaysOld = pageMap.get(type).getParamsMap().getDateDays();
    List<Store> storeListOld = pageMap.get(type).getParamsMap().getStoreList();
    String warehouseOld = pageMap.get(type).getParamsMap().getWarehouse();
    // A page still holding the empty ParamsMap from PageData's constructor always reloads.
    if (dateDaysOld == null || storeListOld == null || warehouseOld == null) return true;

    if (!warehouseOld.equals(paramsMap.getWarehouse())) return true;

    // The incoming map must have a dates array and a store list, or these lines throw.
    if (!dateDaysOld[0].equals(paramsMap.getDateDays()[0]) || !dateDaysOld[1].equals(paramsMap.getDateDays()[1])) return true;

    // Stores are compared by department id, and order is ignored: with equal sizes, old [A, B]
    // against new [B, A] finds each old store and returns false.
    if (storeListOld.size() != paramsMap.getStoreList().size()) return true;
    else {
      for (Store store1 : storeListOld) {
        boolean include = false;
        for (Store store2 : paramsMap.getStoreList()) {
          if (store2.getDepartment_id().equals(store1.getDepartment_id())) {
            include = true;
            break;
          }
        }
        if (!include) return true;
      }
    }
    return false;
  }

  public String[] dateDays(boolean needYesterday, boolean needSevenDays, boolean needMonth) {
    // The flags are checked in order, so yesterday wins over seven days, which wins over the
    // month; with all flags false the current filter's dates are reused.
    return needYesterday ? yesterday() : (needSevenDays ? sevenDays() : (needMonth ? currentMonth() : paramsMap.getDateDays()));
  }

  /**
   * The second group is consulted when the first flag is false or the first group's checked id
   * matches none of its cases; null means no known page is selected.
   */
  public PageType pageType(boolean flag1, RadioGroup radioGroup1, boolean flag2, RadioGroup radioGroup2) {
    if (flag1) {
      switch (radioGroup1.getCheckedRadioButtonId()) {
        case R.id.saleData:
          return PageType.SaleData;
        case R.id.returnGoodsData:
          return PageType.ReturnGoodsData;
        case R.id.orderData:
          return PageType.OrderData;
        case R.id.comprehensiveData:
          return PageType.ComprehensiveData;
      }
    }
    if (flag2) {
      switch (radioGroup2.getCheckedRadioButtonId()) {
        case R.id.goodsData:
          return PageType.GoodsData;
        case R.id.personnelData:
          return PageType.PersonnelData;
        case R.id.topData:
          return PageType.TopData;
      }
    }
    return null;
  }

  public void updateData(PageType type, ParamsMap paramsMap) {
    // The page is updated first so that getNewData picks chart variants from the new store list.
    pageMap.get(type).updateData(paramsMap, DateUtil.long2Str(System.currentTimeMillis(), "MM-dd HH:mm:ss"));
    List<ChartType> charts = pageMap.get(type).getNewData();
    for (ChartType chartType : charts) {
      // Each chart gets a fresh ChartData built from the new filter, which replaces the old map
      // entry rather than changing it.
      chartMap.put(chartType, new ChartData(chartType).updateData(paramsMap));
    }
    // Lighthouse values come from chart positions in getNewData's list; ComprehensiveData,
    // GoodsData and TopData feed no lighthouse.
    switch (type) {
      case SaleData:
        lighthouseMap.get(LighthouseType.TransactionAmount).updateData(chartMap.get(charts.get(0)));
        break;
      case ReturnGoodsData:
        lighthouseMap.get(LighthouseType.ReturnAmount).updateData(chartMap.get(charts.get(0)));
        lighthouseMap.get(LighthouseType.ReturnNumber).updateData(chartMap.get(charts.get(1)));
        break;
      case OrderData:
        lighthouseMap.get(LighthouseType.OrderNumber).updateData(chartMap.get(charts.get(0)));
        break;
      case PersonnelData:
        lighthouseMap.get(LighthouseType.ForwardLink).updateData(chartMap.get(charts.get(0)));
        lighthouseMap.get(LighthouseType.ToStoreNumber).updateData(chartMap.get(charts.get(2)));
        break;
    }
  }

  public ChartType getUserLoginCloudShopByStore(String storeCode) {
    // An empty code keeps the shared chart. Otherwise the Two chart is rebuilt from the
    // PersonnelData page's date range, for the store with that code.
    if (TextUtils.isEmpty(storeCode)) return ChartType.UserLoginCloudShop;
    else {
      ChartType chartType = ChartType.UserLoginCloudShopTwo;
      ParamsMap params = pageMap.get(PageType.PersonnelData).getParamsMap();
      chartMap.put(chartType, new ChartData(chartType).updateData(new ParamsMap(params.getDateDays(), Collections.singletonList(findStoreByCode(storeCode)), params.getWarehouse())));
      return chartType;
    }
  }

  /**
   * Unlike the user variant, the rebuilt chart gets only the store, not the PersonnelData date
   * range or warehouse.
   */
  public ChartType getStoreLoginCloudShopByStore(String storeCode) {
    if (TextUtils.isEmpty(storeCode)) return ChartType.StoreLoginCloudShop;
    else {
      ChartType chartType = ChartType.StoreLoginCloudShopTwo;
      chartMap.put(chartType, new ChartData(chartType).updateData(findStoreByCode(storeCode)));
      return chartType;
    }
  }

  /**
   * Matches on department code or store code and returns the first hit. With no match it returns
   * null, which both ByStore methods pass on to ChartData.
   */
  private Store findStoreByCode(String storeCode) {
    for (Store store : UserInfo.getCache().getStores()) {
      if (storeCode.equals(store.getDepartment_code()) || storeCode.equals(store.getStore_code())) {
        return store;
      }
    }
    return null;
  }
}
