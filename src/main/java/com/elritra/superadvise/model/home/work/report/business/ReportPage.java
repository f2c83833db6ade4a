/*
 * Holds the state behind a business report screen: the date range, the selected stores, a
 * warehouse label, and one total and one period change per metric, which callers push in through
 * setCountValue and setChangeValue. The constructor fills the lookup maps, defaults the range to
 * the last seven days and starts with the current cached store. Display helpers read countMap and
 * changeMap to build scaled number text, units, change percentages, colors and icons. A metric's
 * value must be set before any helper reads it, because a missing entry comes back null and the
 * compareTo or multiply call on it throws.
 */
package com.elritra.superadvise.model.home.work.report.business;

import android.graphics.Color;
import android.text.TextUtils;

import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.work.report.business.data.PageData2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import static com.elritra.superadvise.model.home.work.report.business.BigValue.QW;
import static com.elritra.superadvise.model.home.work.report.business.BigValue.SW;
import static com.elritra.superadvise.model.home.work.report.business.BigValue.W;
import static com.elritra.superadvise.model.home.work.report.business.BigValue.Y;
import static com.elritra.superadvise.model.home.work.report.business.ReportType.*;

public class ReportPage {
    private String warehouse;
    private List<Store> storeList;
    private final String[] dateDays;

    private final HashMap<LighthouseType, LighthouseData> lighthouseMap;
    private final ReportType[] lighthouseType = {TransactionAmount,OrderNumber,ReturnAmount,ReturnNumber,ToStoreNumber,ForwardLink};
    /**
     * Holds the latest total for each metric and is read by valueText and unitText. A type has no
     * entry until setCountValue is called for it.
     */
    private final HashMap<ReportType, BigDecimal> countMap = new HashMap<>();
    /**
     * Holds each metric's change as a fraction: changeText multiplies it by 100 and appends %, so
     * 0.12 shows as 12%.
     */
    private final HashMap<ReportType, BigDecimal> changeMap = new HashMap<>();

    private final HashMap<PageType, PageData> pageMap;
    /**
     * Holds one PageData2 for each of the seven page-level keys. Chart keys reach these entries
     * through page().
     */
    private final HashMap<ReportType, PageData2> dataMap ;

    public String[] yesterday() {
        String yesterday = DateUtil.date2Str(DateUtil.getDay(new Date(), -1), "yyyy-MM-dd");
        return new String[]{yesterday, yesterday};
    }

    /**
     * Runs from today minus 6 days through today, so both ends are included and the range spans 7
     * calendar days.
     */
    public String[] sevenDays() {
        String start = DateUtil.date2Str(DateUtil.getDay(new Date(), -6), "yyyy-MM-dd");
        String end = DateUtil.date2Str(new Date(), "yyyy-MM-dd");
        return new String[]{start, end};
    }

    public String[] monthDays() {
        String start = DateUtil.getFirstDayOfMonth("yyyy-MM-dd");
        String end = DateUtil.date2Str(new Date(), "yyyy-MM-dd");
        return new String[]{start, end};
    }

    /**
     * Returns the array reference itself. It is fixed at construction to the sevenDays() range,
     * and the other range helpers do not change it.
     */
    public String[] dateDays() {
        return dateDays;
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

    /**
     * Resolves a page key, or one of that page's chart keys, to the shared PageData2 for the page.
     * Only the sale and return-goods groups are mapped, and every other type returns null.
     */
    public PageData2 page(ReportType type){
        switch (type){
            case SaleData:
            case SaleAmount:
            case SaleTrends:
                return dataMap.get(SaleData);

            case ReturnGoodsData:
            case ReturnAmountChart:
            case ReturnNumberChart:
                return dataMap.get(ReturnGoodsData);

            default:
                return null;
        }
    }

    /**
     * Replaces any earlier value stored for the same type.
     */
    public void setCountValue(ReportType type, BigDecimal value) {
        countMap.put(type, value);
    }

    public void setChangeValue(ReportType type, BigDecimal value) {
        changeMap.put(type, value);
    }

    public ReportPage() {
        lighthouseMap = new HashMap<>();
        for (LighthouseType type : LighthouseType.values()) {
            lighthouseMap.put(type, new LighthouseData(type));
        }

        pageMap = new HashMap<>();
        for (PageType type : PageType.values()) {
            pageMap.put(type, new PageData(type));
        }

        dataMap = new HashMap<>();
        // Only page-level keys get an entry here, so updateTime() must be given one of these seven
        // keys.
        for (ReportType type : new ReportType[]{SaleData, ReturnGoodsData, OrderData, ComprehensiveData, PersonnelData, GoodsData, TopData}) {
            dataMap.put(type, new PageData2(type));
        }

        dateDays = sevenDays();

        storeList = new ArrayList<>();
        // The list starts with exactly one store, the one returned by the UserInfo cache.
        storeList.add(UserInfo.getCache().currentStore());

        warehouse = "中央仓+本地仓";
    }

    /**
     * Expects yyyy-MM-dd strings. parseInt drops leading zeros, so a month of 03 and a day of 05
     * render as 3月5日. A value without two dashes throws.
     */
    public String dateText() {
        if (dateDays != null && dateDays.length == 2) {
            String[] startArr = dateDays[0].split("-");
            String[] endArr = dateDays[1].split("-");
            return Integer.parseInt(startArr[1]) + "月" + Integer.parseInt(startArr[2]) + "日-"
                    + Integer.parseInt(endArr[1]) + "月" + Integer.parseInt(endArr[2]) + "日";
        }
        return null;
    }

    /**
     * Joins one code per store with commas. It uses store_code if that is non-empty, otherwise
     * department_code, otherwise the placeholder 空. A null or empty list gives an empty string.
     */
    public String storeText() {
        StringBuilder sb = new StringBuilder();
        if (storeList != null && storeList.size() != 0) {
            for (Store store : storeList) {
                String text;
                if (!TextUtils.isEmpty(store.getStore_code())) {
                    text = store.getStore_code();
                } else if (!TextUtils.isEmpty(store.getDepartment_code())) {
                    text = store.getDepartment_code();
                } else {
                    text = "空";
                }
                // The builder is empty only before the first store is added, because every store
                // contributes non-empty text, so the comma goes in front of each later code.
                if (TextUtils.isEmpty(sb.toString())) {
                    sb.append(text);
                } else {
                    sb.append(",").append(text);
                }
            }
        }
        return sb.toString();
    }

    public String updateTime(ReportType type) {
        // A type without a dataMap entry, such as a chart key, makes get return null and the call
        // throws.
        return "更新于 " + dataMap.get(type).updateTime();
    }

    public String valueText(ReportType type) {
        BigDecimal value = countMap.get(type);
        switch (type) {
            case TransactionAmount:
            case OrderNumber:
            case ReturnAmount:
            case ReturnNumber:
            case ToStoreNumber:
            case ForwardLink: {
                // Values below 100,000 are rounded to whole units. Below 10,000,000 the value is
                // divided by 10,000 to 2 decimals, below 100,000,000 to 1 decimal, and otherwise
                // to 0 decimals. For example, 123456 becomes 12.35.
                if (value.compareTo(SW) < 0) {
                    return value.setScale(0, RoundingMode.HALF_UP).toString();
                } else if (value.compareTo(QW) < 0) {
                    return value.divide(W, 2, RoundingMode.HALF_UP).toString();
                } else if (value.compareTo(Y) < 0) {
                    return value.divide(W, 1, RoundingMode.HALF_UP).toString();
                } else {
                    return value.divide(W, 0, RoundingMode.HALF_UP).toString();
                }
            }

            default:
                // Other types are treated as ratios: 0.125 times 100 is 12.5, which rounds half up
                // to 13.
                return value.multiply(new BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toString();
        }
    }

    public String unitText(ReportType type) {
        BigDecimal value = countMap.get(type);
        switch (type) {
            case TransactionAmount:
            case ReturnAmount://"万" 2位小数   "万" 1位小数    "万" 个位

                // This uses the same 100,000 threshold as valueText, so the unit switches to a 万
                // form exactly when valueText starts dividing by 10,000.
                return value.compareTo(SW) < 0 ? "¥" : "万";
            case OrderNumber:
            case ReturnNumber://"万件" 2位小数    "万件" 1位小数    "万件" 个位
                return value.compareTo(SW) < 0 ? "件" : "万件";
            case ToStoreNumber://"万人次" 2位小数    "万人次" 1位小数    "万人次" 个位
                return value.compareTo(SW) < 0 ? "人次" : "万人次";
            case ForwardLink:
                return value.compareTo(SW) < 0 ? "次" : "万次";
            default:
                return "";
        }
    }

    /**
     * A zero or negative change picks #1FC055 and a positive change picks #FC5C5C. changeDrawable
     * and backgroundRes split at the same point, so the color, icon and background always agree.
     */
    public int changeColor(ReportType type) {
        BigDecimal value = changeMap.get(type);
        int color;
        if (value.compareTo(BigDecimal.ZERO) <= 0) {
            color = Color.parseColor("#1FC055");
        } else {
            color = Color.parseColor("#FC5C5C");
        }
        return color;
    }

    public int changeDrawable(ReportType type) {
        BigDecimal value = changeMap.get(type);
        if (value.compareTo(BigDecimal.ZERO) <= 0) {
            return R.mipmap.report_download;
        } else {
            return R.mipmap.report_up;
        }
    }

    public String changeText(ReportType type) {
        BigDecimal value = changeMap.get(type);
        // A change of -0.046 becomes -4.6, rounds half up to -5 and shows as -5%. Positive values
        // get no plus sign.
        return value.multiply(BigDecimal.valueOf(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";
    }

    public int backgroundRes(ReportType type) {
        BigDecimal value = changeMap.get(type);
        if (value.compareTo(BigDecimal.ZERO) <= 0) {
            return R.drawable.report_sale_download_color;
        } else {
            return R.drawable.report_sale_up_color;
        }
    }
}
