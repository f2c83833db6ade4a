/*
 * Holds one metric tile of the sales report: its total value, change ratio, per-day chart points
 * and the search conditions they were loaded under, and turns them into display text, colours,
 * units and chart input. updateData copies a freshly loaded tile into this one and then sets isWan
 * from the largest chart point, which unit, dialogValue and dialogUnit read, so it has to run
 * before them. dayStatus, xLabels and dialogDate count days from the start date stored by
 * setSearch. The chart methods assume data is non-null, with one point per day from that start.
 */
package com.elritra.superadvise.model.home.work.report.sale;

import android.graphics.Color;
import android.text.TextUtils;

import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.model.cache.Store;
import com.github.mikephil.charting.data.Entry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LighthouseData {

    /**
     * Whether this tile is the selected one; backgroundRes draws a background only then, and
     * ReportData.currentType returns the first tile with this flag set.
     */
    private boolean isCheck;

    private ReportType type;

    private String updateTime;

    private BigDecimal value;

    /**
     * Change ratio as a fraction: changeText multiplies it by 100, so 0.125 shows as 13%.
     */
    private BigDecimal change;

    private List<com.elritra.superadvise.model.home.work.report.sale.ChartData> data;

    /**
     * True when chart values are shown in units of 万 (ten thousand); updateData recomputes it from
     * the chart points.
     */
    private boolean isWan;

    //记录条件
    private String[] dateDays;

    /**
     * Stores and warehouse of the search that loaded this tile; ReportData.needRefresh compares
     * them with the current selection.
     */
    private List<Store> storeList;

    private String warehouse;

    public void setSearch(String[] dateDays, List<Store> storeList, String warehouse) {
        // The date array is cloned so later changes to the caller's array leave the recorded range
        // unchanged; the store list is kept by reference.
        this.dateDays = dateDays.clone();
        this.storeList = storeList;
        this.warehouse = warehouse;
    }

    public String[] getDateDays() {
        return dateDays;
    }

    public List<Store> getStoreList() {
        return storeList;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public ReportType getType() {
        return type;
    }

    public void setType(ReportType type) {
        this.type = type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public BigDecimal getValue() {
        // A null value is read as zero, so every formatter and comparison below can assume a
        // number.
        return value == null ? BigDecimal.ZERO : value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public BigDecimal getChange() {
        return change == null ? BigDecimal.ZERO : change;
    }

    public void setChange(BigDecimal change) {
        this.change = change;
    }

    public List<ChartData> getData() {
        return data;
    }

    public void setData(List<ChartData> data) {
        this.data = data;
    }

    public boolean isWan() {
        return isWan;
    }

    public void setWan(boolean wan) {
        isWan = wan;
    }

    public LighthouseData(boolean isCheck, ReportType type) {
        this.isCheck = isCheck;
        this.type = type;
    }

    //根据类型格式化数值
    public String valueText() {
        // Amount and count types share one scale. Below 100000 the value is rounded to a whole
        // number (50000 → "50000"). From 100000 up it is divided by 10000 with two, one or no
        // decimals as it grows, e.g. 123456 → 12.35 and 23456789 → 2345.7. CloudShopLoginNumber is
        // a ratio shown as a percentage, so 0.456 → 46. The empty types return null.
        switch (type) {
            case TransactionAmount:
            case PerCapitaConsumption:
            case ReturnAmount:
            case CommodityForwardLink:
            case CommodityNumber:
            case AdviseVisitorsNumber:
            case ReturnNumber:
                //是否超过了十万
                if (getValue().compareTo(new BigDecimal("100000")) < 0) {
                    return getValue().setScale(0, RoundingMode.HALF_UP).toString();
                } else if (getValue().compareTo(new BigDecimal("10000000")) < 0) {
                    return getValue().divide(new BigDecimal("10000"), 2, RoundingMode.HALF_UP).toString();
                } else if (getValue().compareTo(new BigDecimal("100000000")) < 0) {
                    return getValue().divide(new BigDecimal("10000"), 1, RoundingMode.HALF_UP).toString();
                } else {
                    return getValue().divide(new BigDecimal("10000"), 0, RoundingMode.HALF_UP).toString();
                }
            case CloudShopLoginNumber:
                return getValue().multiply(new BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toString();
        }
        return null;
    }

    //根据类型显示单位，百分比类型显示%，其余判断是否超过了十万
    public String unitText() {
        // Uses the same 100000 threshold and type list as valueText, so the unit fits the scale of
        // the number shown beside it. The empty types return null.
        switch (type) {
            case TransactionAmount:
            case PerCapitaConsumption:
            case ReturnAmount:
                return getValue().compareTo(new BigDecimal("100000")) < 0 ? "¥" : "万";
            case CommodityForwardLink:
                return getValue().compareTo(new BigDecimal("100000")) < 0 ? "次" : "万次";
            case CommodityNumber:
            case ReturnNumber:
                return getValue().compareTo(new BigDecimal("100000")) < 0 ? "件" : "万件";
            case AdviseVisitorsNumber:
                return getValue().compareTo(new BigDecimal("100000")) < 0 ? "人次" : "万人次";
            case CloudShopLoginNumber:
                return "%";
        }
        return null;
    }

    //变化率是否是正数，负数显示绿色，正数显示红色
    public int changeColor() {
        return Color.parseColor(getChange().compareTo(BigDecimal.ZERO) <= 0 ? "#1FC055" : "#FC5C5C");
    }

    public int changeDrawable() {
        // Zero counts as a fall here, as in changeColor, so the arrow and the colour agree.
        return getChange().compareTo(BigDecimal.ZERO) <= 0 ? R.mipmap.report_download : R.mipmap.report_up;
    }

    public String changeText() {
        // HALF_UP rounds halves away from zero: 0.125 gives "13%" and -0.125 gives "-13%".
        return getChange().multiply(BigDecimal.valueOf(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";
    }

    public int backgroundRes() {
        // 0 means no background for an unchecked tile. A checked tile gets the fall or rise
        // background according to the sign of change.
        return isCheck ? (getChange().compareTo(BigDecimal.ZERO) <= 0 ? R.drawable.report_sale_download_color : R.drawable.report_sale_up_color) : 0;
    }

    //获取某个日期的关注状态
    public Boolean dayStatus(String day) {
        long startDate = DateUtil.str2Long(day, "yyyy-MM-dd");
        long startDateLong = DateUtil.str2Long(dateDays[0], "yyyy-MM-dd");
        long endDateLong = DateUtil.str2Long(dateDays[1], "yyyy-MM-dd");
        if (!(startDateLong <= startDate && startDate <= endDateLong)) {
            return null;
        }
        // The millisecond values are cut to whole days before subtracting, which gives the point's
        // index in data. For example, the third day of the range reads data.get(2).
        int gap = (int) (startDate / (1000 * 3600 * 24) - startDateLong / (1000 * 3600 * 24));
        return data.get(gap).isCheck();
    }

    public String storeText() {
        // Builds a comma-separated list with one code per store, taking the store code, else the
        // department code, else "空". For example, a store with code S1 and a store with only
        // department D2 give "S1,D2". A null or empty list gives "".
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

    public void updateData(LighthouseData value) {
        // Copies the conditions, totals and chart points from a freshly loaded tile. The data list
        // and the store list are shared with that tile, not copied.
        setSearch(value.getDateDays(), value.getStoreList(), value.getWarehouse());
        setChange(value.getChange());
        setValue(value.getValue());
        setData(value.getData());
        switch (type) {
            case TransactionAmount:
            case PerCapitaConsumption:
            case ReturnAmount:
            case CommodityForwardLink:
            case CommodityNumber:
            case AdviseVisitorsNumber:
            case ReturnNumber:
                // For amount and count types, isWan is true only when the largest point is
                // strictly above 100000, so a peak of exactly 100000 stays in plain units. When
                // data is null or empty the maximum stays at zero. Other types never use 万.
                BigDecimal maxValue = BigDecimal.ZERO;
                if (data != null && data.size() > 0) {
                    for (ChartData chart : data) {
                        if (maxValue.compareTo(chart.getValue()) < 0) {
                            maxValue = chart.getValue();
                        }
                    }
                }
                isWan = maxValue.compareTo(new BigDecimal("100000")) > 0;
                break;
            default:
                isWan = false;
        }
    }

    public List<String> xLabels() {
        // The step between labelled points grows with the range: under 11 points every day is
        // labelled, up to 16 every second day, up to 24 every third, and up to 31 every fourth.
        // Unlabelled points get "" so the list keeps one entry per point; for example, 15 points
        // label indexes 0, 2, 4 … 14.
        int oneOfNum = 0;
        List<String> xLabels = new ArrayList<>();
        if (data.size() < 11) {
            oneOfNum = 1;
        } else if (data.size() < 17) {
            oneOfNum = 2;
        } else if (data.size() < 25) {
            oneOfNum = 3;
        } else if (data.size() <= 31) {
            oneOfNum = 4;
        }
        for (int i = 0; i < data.size(); i++) {
            if (i % oneOfNum == 0) {
                String day = DateUtil.getXLabel(DateUtil.getDay(dateDays[0], i));
                xLabels.add(day);
            } else {
                xLabels.add("");
            }
        }
        return xLabels;
    }


    public float minYValue() {
        // Starts from the first point, so data must not be empty.
        BigDecimal minValue = data.get(0).getValue();
        for (int i = 0; i < data.size(); i++) {
            if (minValue.compareTo(data.get(i).getValue()) > 0) {
                minValue = data.get(i).getValue();
            }
        }
        return minValue.floatValue();
    }

    public String unit() {
        // Axis unit text chosen by isWan. CloudShopLoginNumber and the empty types fall through to
        // plain "单位".
        switch (type) {
            case TransactionAmount:
            case PerCapitaConsumption:
            case ReturnAmount:
                return isWan ? "单位/万元" : "单位/元";
            case CommodityForwardLink:
                return isWan ? "单位/万次" : "单位/次";
            case CommodityNumber:
            case ReturnNumber:
                return isWan ? "单位/万件" : "单位/件";
            case AdviseVisitorsNumber:
                return isWan ? "单位/万人次" : "单位/人次";
        }
        return "单位";
    }

    public List<Entry> getPoints() {
        // The x value is the point's index in data, which is its day offset from the start date.
        List<Entry> values = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            values.add(new Entry(i, data.get(i).getValue().floatValue()));
        }
        return values;
    }

    public String dialogDate(int index) {
        // index is a day offset from the start date. parseInt drops leading zeros, so a month of
        // 03 prints as 3.
        String day = DateUtil.getDay(dateDays[0], index);
        String[] ymd = day.split("-");
        return Integer.parseInt(ymd[1]) + "月" + Integer.parseInt(ymd[2]) + "日";
    }

    public String dialogValue(BigDecimal value) {
        // The pattern groups thousands with commas and keeps at most two decimals. The scale is
        // chosen by isWan rather than by the value, so every point of one chart uses the same
        // unit. Without 万, 12345.6 → "12,346"; with it, 123456 → "12.35" and 23456789 → "2,345.7".
        DecimalFormat myformat = new DecimalFormat(",##0.##");
        if (!isWan) {
            return myformat.format(value.setScale(0, RoundingMode.HALF_UP));
        }
        if (value.compareTo(new BigDecimal("10000000")) < 0) {
            return myformat.format(value.divide(new BigDecimal("10000"), 2, RoundingMode.HALF_UP));
        } else if (value.compareTo(new BigDecimal("100000000")) < 0) {
            return myformat.format(value.divide(new BigDecimal("10000"), 1, RoundingMode.HALF_UP));
        } else {
            return myformat.format(value.divide(new BigDecimal("10000"), 0, RoundingMode.HALF_UP));
        }
    }

    public String dialogUnit() {
        // Makes the same isWan choice as unit, with a label for each metric; unlike unit, it gives
        // ReturnNumber its own label.
        switch (type) {
            case TransactionAmount:
            case PerCapitaConsumption:
            case ReturnAmount:
                return isWan ? "金额/万元" : "金额/元";
            case CommodityForwardLink:
                return isWan ? "链接/万次" : "链接/次";
            case CommodityNumber:
                return isWan ? "商品/万件" : "商品/件";
            case AdviseVisitorsNumber:
                return isWan ? "访客/万人次" : "访客/人次";
            case ReturnNumber:
                return isWan ? "退货/万件" : "退货/件";
            default:
                return "单位";
        }
    }
}
