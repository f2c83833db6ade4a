/*
 * Builds the chart data for one report page from randomly generated values, keyed by chart type.
 * updateData records the page's dates, stores and warehouse, then fills dataMap with one Data per
 * chart, choosing which charts by the page type. needRefresh compares a new selection with the
 * recorded one, and the title and axis-unit methods read storeList and dataMap, so they expect
 * updateData to have run first.
 */
package com.elritra.superadvise.model.home.work.report.business.data;

import android.text.TextUtils;

import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.work.report.business.ReportPage;
import com.elritra.superadvise.model.home.work.report.business.ReportType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class PageData2 {
    private final ReportType type;
    private String[] dateDays;
    private List<Store> storeList;
    private String warehouse;
    private final HashMap<ReportType, Data> dataMap;
    private String updateTime;

    public PageData2(ReportType t) {
        type = t;
        dateDays = null;
        storeList = null;
        warehouse = null;
        dataMap = new HashMap<>();
    }

    /**
     * The dates are cloned, so later edits to the page's array do not change the recorded
     * selection.
     */
    public void updateData(ReportPage page) {
        dateDays = page.dateDays().clone();
        storeList = page.getStoreList();
        warehouse = page.getWarehouse();
        updateTime = DateUtil.long2Str(System.currentTimeMillis(), "MM-dd HH:mm:ss");

        switch (type) {
            case SaleData: {
                // Sale charts get values between 100000 and 100000000 with two decimals; return
                // amounts use 0 to 100000 and return counts 0 to 10.
                dataMap.put(ReportType.SaleAmount, roundSaleAmount(ReportType.SaleAmount, 100000, 100000000, 2));
                dataMap.put(ReportType.SaleTrends, roundSaleTrends(ReportType.SaleAmount, 100000, 100000000, 2));
                break;
            }

            case ReturnGoodsData: {
                dataMap.put(ReportType.ReturnAmountChart, roundSaleAmount(ReportType.ReturnAmountChart, 0, 100000, 2));
                dataMap.put(ReportType.ReturnNumberChart, roundSaleAmount(ReportType.ReturnNumberChart, 0, 10, 2));
                break;
            }
        }
    }

    /**
     * Returns true unless the dates, the warehouse and the set of department ids all match the
     * recorded ones. newDateDays needs at least two entries, and newWarehouse must not be null.
     */
    public boolean needRefresh(String[] newDateDays, List<Store> newStoreList, String newWarehouse) {
        // 数据未初始化过
        if (dateDays == null || TextUtils.isEmpty(warehouse) || storeList == null || storeList.size() == 0) {
            return true;
        }
        // 开始时间和结束时间未改变
        boolean dateChanged = newDateDays[0].equals(dateDays[0]) && newDateDays[1].equals(dateDays[1]);
        // 店仓选择未改变
        boolean wareChanged = newWarehouse.equals(warehouse);
        // 门店选择未改变
        boolean storeChanged = (newStoreList.size() == storeList.size());
        // Same size is checked first; then every new store's department id must appear in the
        // recorded list.
        if (storeChanged) {
            for (Store newStore : newStoreList) {
                boolean has = false;
                for (Store store : storeList) {
                    if (store.getDepartment_id().equals(newStore.getDepartment_id())) {
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    storeChanged = false;
                    break;
                }
            }
        }

        return !(dateChanged && wareChanged && storeChanged);
    }

    public String updateTime() {
        return updateTime;
    }

    public Data getData(ReportType type) {
        return dataMap.get(type);
    }

    /**
     * With one store the x labels are generated names; with several, each store shows its store
     * code when showNew is true, otherwise its department code.
     */
    protected Data roundSaleAmount(ReportType type, int min, int max, int scale) {
        Data data = new Data(type);

        if (storeList.size() == 1) {
            data.dialogXs().addAll(nameList());
        } else {
            for (Store store : storeList) {
                data.dialogXs().add(store.showNew() ? store.getStore_code() : store.getDepartment_code());
            }
        }
        for (String x : data.dialogXs()) {
            data.xLabels().add(x);
            data.updateValue(round(min, max, scale));
        }

        // The change value is random between -1 and 1 with four decimals.
        data.updateValueEnd(round(-1, 1, 4));
        return data;
    }

    protected Data roundSaleTrends(ReportType type, int min, int max, int scale) {
        Data data = new Data(type);

        // dayCount sets how often a date label is shown: 20 days gives disX 3, so days 0, 3, 6 and
        // so on are labelled and the rest get empty labels.
        int dayCount = DateUtil.dayOfDateDays(dateDays);
        int disX = 1;
        if (dayCount < 11) {
            disX = 1;
        } else if (dayCount < 17) {
            disX = 2;
        } else if (dayCount < 25) {
            disX = 3;
        } else if (dayCount <= 31) {
            disX = 4;
        } else {
            disX = 5;
        }
        for (int i = 0; i < dayCount; i++) {
            String tmpDay = DateUtil.getDay(dateDays[0], i);
            data.dialogXs().add(tmpDay);
            data.xLabels().add(i % disX == 0 ? DateUtil.getXLabel(tmpDay) : "");
            data.updateValue(round(min, max, scale));
        }

        data.updateValueEnd(round(-1, 1, 4));
        return data;
    }

    public String title(ReportType type) {
        switch (type) {
            case SaleAmount: return "销售金额概览";
            case SaleTrends: return storeList.size() == 1 ? "销售趋势-单店" : "销售趋势-多店";
            case ReturnAmountChart: return "退货金额概览";
            case ReturnNumberChart: return "退货件数概览";
        }
        return "";
    }

    /**
     * With one store the category axis is labelled by name, otherwise by store number; for the
     * trend chart this axis shows the value unit instead.
     */
    public String verticalAxisUnit(ReportType type) {
        switch (type) {
            case SaleAmount:
            case ReturnAmountChart:
            case ReturnNumberChart:
                return storeList.size() == 1 ? "姓名" : "门店编号";
            case SaleTrends: return dataMap.get(type).dialogUnit();
        }
        return "";
    }

    public String horizontalAxisUnit(ReportType type) {
        switch (type) {
            case SaleAmount:
            case ReturnAmountChart:
            case ReturnNumberChart:
                return dataMap.get(type).dialogUnit();
            case SaleTrends:
                return "日期";
        }
        return "";
    }

    /**
     * Maps a random fraction into the range: with min 0, max 10 and a fraction of 0.4567 the
     * result is 4.567, which rounds half-up to 4.57.
     */
    private BigDecimal round(int min, int max, int scale) {
        BigDecimal bMin = new BigDecimal(min);
        BigDecimal bMax = new BigDecimal(max);
        return new BigDecimal(String.valueOf(Math.random())).multiply(bMax.subtract(bMin)).add(bMin).setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    private String name() {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        // The bound is drawn again on each pass, so the loop always runs twice and a third time
        // only when the third draw gives 3, giving names of two or three CJK ideographs.
        for (int i = 0; i < random.nextInt(2) + 2; i++) {
            sb.append((char) (0x4E00 + random.nextInt(0x9FA6 - 0x4E00)));
        }
        return sb.toString();
    }

    private List<String> nameList() {
        List<String> list = new ArrayList<>();
        Random random = new Random();
        // The bound is drawn again on each pass; the first pass always runs, so the list holds at
        // least one name and at most twenty.
        for (int i = 0; i < random.nextInt(20) + 1; i++) {
            list.add(name());
        }
        return list;
    }
}
