/*
 * Holds the sales report screen state: the selected date range, stores and warehouse, plus two
 * pages of metric tiles. The constructor fills in the defaults and builds the tiles. Callers find
 * a tile by type with getRows and the selected tile with currentType. needRefresh then decides
 * whether a tile's loaded data still matches the current conditions, which relies on storeText
 * here producing the same string as LighthouseData.storeText for the same stores.
 */
package com.elritra.superadvise.model.home.work.report.sale;

import android.text.TextUtils;

import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportData {

    private String updateDateTime;

    private String[] dateDays;

    private List<Store> storeList;

    private String warehouse;

    private List<List<LighthouseData>> pageList;

    public ReportData() {
        // Defaults to the last seven days including today, the cached user's current store, and
        // the warehouse "中央仓+本地仓".
        setDateDays(sevenDays());
        storeList = new ArrayList<>();
        storeList.add(UserInfo.getCache().currentStore());
        warehouse = "中央仓+本地仓";
        pageList = new ArrayList<>();

        // Two pages of six cells each. On the second page, EmptyGone and EmptyInvisible fill the
        // cells that have no metric.
        ReportType listData[][] = new ReportType[][]{
                {ReportType.TransactionAmount, ReportType.CommodityForwardLink, ReportType.CommodityNumber,
                        ReportType.CloudShopLoginNumber, ReportType.PerCapitaConsumption, ReportType.AdviseVisitorsNumber},
                {ReportType.ReturnAmount, ReportType.EmptyGone, ReportType.ReturnNumber,
                        ReportType.EmptyInvisible, ReportType.EmptyInvisible, ReportType.EmptyInvisible},
        };
        for (ReportType[] listDatum : listData) {
            List<LighthouseData> lighthouseDataList = new ArrayList<>();
            for (ReportType lighthouseData : listDatum) {
                // Only the TransactionAmount tile starts selected; a compareTo result of 0 means
                // the same constant.
                lighthouseDataList.add(new LighthouseData(ReportType.TransactionAmount.compareTo(lighthouseData) == 0, lighthouseData));
            }
            pageList.add(lighthouseDataList);
        }
    }

    public String[] yesterday() {
        // Start and end are both yesterday, which makes a one-day range.
        return new String[]{DateUtil.date2Str(DateUtil.getDay(new Date(), -1), "yyyy-MM-dd"),
                DateUtil.date2Str(DateUtil.getDay(new Date(), -1), "yyyy-MM-dd")};
    }

    public String[] sevenDays() {
        // From six days back to today, seven days inclusive.
        return new String[]{DateUtil.date2Str(DateUtil.getDay(new Date(), -6), "yyyy-MM-dd"),
                DateUtil.date2Str(new Date(), "yyyy-MM-dd")};
    }

    public String[] monthDays() {
        return new String[]{DateUtil.getFirstDayOfMonth("yyyy-MM-dd"),
                DateUtil.date2Str(new Date(), "yyyy-MM-dd")};
    }

    public String[] dateDays() {
        return dateDays;
    }

    public void setDateDays(String[] dateDays) {
        this.dateDays = dateDays;
    }

    public List<Store> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<Store> storeList) {
        this.storeList = storeList;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public List<List<LighthouseData>> getPageList() {
        return pageList;
    }

    public void setPageList(List<List<LighthouseData>> pageList) {
        this.pageList = pageList;
    }

    //获得选择时间
    public String dateText() {
        // Returns null unless dateDays holds exactly two entries. parseInt strips leading zeros,
        // so a month "03" and day "01" print as 3月1日.
        if (dateDays == null || dateDays.length != 2) {
            return null;
        }
        String[] start = dateDays[0].split("-");
        String[] end = dateDays[1].split("-");
        return Integer.parseInt(start[1]) + "月" + Integer.parseInt(start[2]) + "日-" +
                Integer.parseInt(end[1]) + "月" + Integer.parseInt(end[2]) + "日";
    }

    //获得查询条件的门店
    public String storeText() {
        // Uses the same code rule and separator as LighthouseData.storeText; needRefresh depends
        // on the two matching.
        String departmentCode = "";
        if (storeList == null || storeList.size() == 0) {
            return departmentCode;
        }
        for (Store store : storeList) {
            String store_code;
            if (!TextUtils.isEmpty(store.getStore_code())) {
                store_code = store.getStore_code();
            } else if (!TextUtils.isEmpty(store.getDepartment_code())) {
                store_code = store.getDepartment_code();
            } else {
                store_code = "空";
            }
            if (TextUtils.isEmpty(departmentCode)) {
                departmentCode = store_code;
            } else {
                departmentCode += "," + store_code;
            }

        }
        return departmentCode;
    }

    public LighthouseData getRows(ReportType reportType) {
        // Returns the first tile of that type across both pages. When there is none, it returns a
        // new unchecked EmptyGone tile that is not in pageList, so the result is never null.
        for (List<LighthouseData> rows : pageList) {
            for (LighthouseData row : rows) {
                if (reportType.compareTo(row.getType()) == 0) {
                    return row;
                }
            }
        }
        return new LighthouseData(false, ReportType.EmptyGone);
    }

    public ReportType currentType() {
        // The first checked tile wins; returns null when no tile is checked.
        for (List<LighthouseData> rows : pageList) {
            for (LighthouseData row : rows) {
                if (row.isCheck()) {
                    return row.getType();
                }
            }
        }
        return null;
    }

    //判断是否需要刷新
    public boolean needRefresh(ReportType type, String[] currentDateDays) {
        LighthouseData lightData = getRows(type);
        // A tile that has never recorded dates, a warehouse or stores always needs loading.
        if (lightData.getDateDays() == null || TextUtils.isEmpty(lightData.getWarehouse()) ||
                lightData.getStoreList() == null || lightData.getStoreList().size() == 0) {
            return true;
        }
        // Otherwise the tile reloads when its date range, the warehouse or the store text differ
        // from what it was loaded with. For example, switching a tile loaded with sevenDays to
        // yesterday changes the end date, so the result is true.
        boolean isDateEquals = currentDateDays[0].equals(lightData.getDateDays()[0]) && currentDateDays[1].equals(lightData.getDateDays()[1]);
        boolean isWarehouseEquals = warehouse.equals(lightData.getWarehouse());
        boolean isStoreListEquals = storeText().equals(lightData.storeText());
        return !(isDateEquals && isWarehouseEquals && isStoreListEquals);
    }


}
