/*
 * Builds a daily line-chart series for one ReportType over a date range and supplies the axis
 * labels, unit text and tap-dialog text for it. parse must run first and needs type already set:
 * it fills list with one ChartData per day, marks days with a positive value, and sets isWan from
 * the largest value. The label, point, minimum and dialog methods then read that list, startDate
 * and isWan, and loginStatus maps a date back to one day's flag.
 */
package com.elritra.superadvise.model.home.work.report.sale;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.model.home.work.report.business.constant.BigValue;
import com.elritra.superadvise.model.home.work.report.sale.constant.ReportType;
import com.github.mikephil.charting.data.Entry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Response {

    /**
     * 当前图表类型
     */
    private ReportType type;

    /**
     * 数据列表
     */
    private List<ChartData> list;

    /**
     * 数据是否以“万”作为单位
     */
    private boolean isWan;

    /**
     * 数据起始日期
     */
    private String startDate;

    /**
     * 数据结束日期
     */
    private String endDate;

    public Response() {
    }

    public Response(ReportType type) {
        this.type = type;
    }

    public ReportType getType() {
        return type;
    }

    public void setType(ReportType type) {
        this.type = type;
    }

    public List<ChartData> getList() {
        return list;
    }

    public void setList(List<ChartData> list) {
        this.list = list;
    }

    public boolean isWan() {
        return isWan;
    }

    public void setWan(boolean wan) {
        isWan = wan;
    }

    /**
     * 判断是否无数据
     */
    public boolean isNoData() {
        return list == null || list.isEmpty();
    }

    /**
     * Resets the series, then fills one entry per day from startDate; days missing from data
     * become zero, and a null data object is treated as empty.
     */
    public void parse(JSONObject data, String startDate, String endDate) {

        this.startDate = startDate;
        this.endDate = endDate;

        //列表
        list = new ArrayList<>();

        //是否以[万]为单位
        isWan = false;

        //时间跨度
        long start = DateUtil.str2Long(startDate, "yyyy-MM-dd");
        long end = DateUtil.str2Long(endDate, "yyyy-MM-dd");
        // Day numbers come from dividing both millisecond values by 86400000; for day numbers 100
        // and 106 the gap is 106 - 100 + 1 = 7 entries, counting both ends.
        int dayGap = (int) (end / 86400000 - start / 86400000) + 1;

        // Ranges shorter than 5 or longer than 31 days stop here with an empty list, so isNoData()
        // reports true and isWan stays false.
        if (dayGap < 5 || dayGap > 31) {
            return;
        }
        if (data == null) {
            data = new JSONObject();
        }

        //最大值
        BigDecimal max = BigDecimal.ZERO;

        for (int i = 0; i < dayGap; i++) {

            ChartData chartData = new ChartData();
            chartData.setDate(DateUtil.getDay(startDate, i));

            chartData.setValue(
                    data.containsKey(chartData.getDate())
                            ? data.getBigDecimal(chartData.getDate())
                            : BigDecimal.ZERO
            );
            // The check flag is true only for values above zero; loginStatus returns this flag.
            chartData.setCheck(chartData.getValue().compareTo(BigDecimal.ZERO) > 0);

            list.add(chartData);

            // Tracks the largest value, which starts at zero, so all-zero data leave max at 0.
            if (max.compareTo(chartData.getValue()) < 0) {
                max = chartData.getValue();
            }
        }

        // type must be non-null here, or the enum switch throws NullPointerException. A max
        // strictly above 100000 switches these types to ten-thousand units, and a max of exactly
        // 100000 stays in single units.
        switch (type) {
            case TransactionAmount:
            case CommodityForwardLink:
            case CommodityNumber:
            case PerCapitaConsumption:
            case AdviseVisitorsNumber:
            case ReturnAmount:
            case ReturnNumber:
                isWan = max.compareTo(BigValue.SW) > 0;
                break;
            // Login counts stay in single units whatever the maximum.
            case CloudShopLoginNumber:
                isWan = false;
        }
    }

    /**
     * Produces one label per entry and blanks the rest; for example, 20 entries give step 3 and
     * labels at indexes 0, 3, ... 18. parse keeps the count between 5 and 31, so one of steps 1 to
     * 4 applies.
     */
    public List<String> xLabels() {

        List<String> xLabels = new ArrayList<>();

        int valuesCount = list.size();
        int step;
        if (valuesCount < 11) {
            step = 1;
        } else if (valuesCount < 17) {
            step = 2;
        } else if (valuesCount < 25) {
            step = 3;
        } else if (valuesCount <= 31) {
            step = 4;
        } else {
            step = 0;
        }

        for (int i = 0; i < valuesCount; i++) {
            if (i % step == 0) {
                xLabels.add(DateUtil.getXLabel(DateUtil.getDay(startDate, i)));
            } else {
                xLabels.add("");
            }
        }

        return xLabels;
    }

    /**
     * Lowest daily value as a float for the axis; the list must hold at least one entry, since
     * list.get(0) throws on an empty list.
     */
    public float minYValue() {
        BigDecimal min = list.get(0).getValue();

        for (int i = 0; i < list.size(); i++) {
            if (min.compareTo(list.get(i).getValue()) > 0) {
                min = list.get(i).getValue();
            }
        }

        return min.floatValue();
    }

    public String unit() {
        switch (type) {
            case TransactionAmount:
            case PerCapitaConsumption:
            case ReturnAmount:
                if (isWan) {
                    return "单位/万元";
                } else {
                    return "单位/元";
                }
            case CommodityForwardLink:
                if (isWan) {
                    return "单位/万次";
                } else {
                    return "单位/次";
                }
            case CommodityNumber:
            case ReturnNumber:
                if (isWan) {
                    return "单位/万件";
                } else {
                    return "单位/件";
                }
            case AdviseVisitorsNumber:
                if (isWan) {
                    return "单位/万人次";
                } else {
                    return "单位/人次";
                }
            default:
                return "单位";
        }
    }

    /**
     * One chart Entry per day, with x set to the day index so it lines up with xLabels().
     */
    public List<Entry> getPoints() {
        List<Entry> pointList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            pointList.add(new Entry(i, list.get(i).getValue().floatValue()));
        }

        return pointList;
    }

    public String dialogDate(int index) {
        return DateUtil.str2str(DateUtil.getDay(startDate, index), "yyyy-MM-dd", "MM月dd日");
    }

    /**
     * Formats a tapped value with grouping and up to two decimals. Without isWan, 1234.5 gives
     * "1,234.5". With isWan every value is divided by 10000, even small ones: 123456 gives "12.35"
     * and 5000 gives "0.5", with fewer decimals kept from 10000000 and again from 100000000.
     */
    public String dialogValue(BigDecimal value) {

        DecimalFormat decimalFormat = new DecimalFormat(",##0.##");

        if (!isWan) {
            return decimalFormat.format(value);
        }

        if (value.compareTo(BigValue.QW) < 0) {
            return decimalFormat.format(value.divide(BigValue.W, 2, RoundingMode.HALF_UP));
        } else if (value.compareTo(BigValue.Y) < 0) {
            return decimalFormat.format(value.divide(BigValue.W, 1, RoundingMode.HALF_UP));
        } else {
            return decimalFormat.format(value.divide(BigValue.W, 0, RoundingMode.HALF_UP));
        }
    }

    public String dialogUnit() {
        switch (type) {
            case TransactionAmount:
            case PerCapitaConsumption:
            case ReturnAmount:
                if (isWan) {
                    return "金额/万元";
                } else {
                    return "金额/元";
                }
            case CommodityForwardLink:
                if (isWan) {
                    return "链接/万次";
                } else {
                    return "链接/次";
                }
            case CommodityNumber:
                if (isWan) {
                    return "商品/万件";
                } else {
                    return "商品/件";
                }
            case AdviseVisitorsNumber:
                if (isWan) {
                    return "访客/万人次";
                } else {
                    return "访客/人次";
                }
            case ReturnNumber:
                if (isWan) {
                    return "退货/万件";
                } else {
                    return "退货/件";
                }
            default:
                return "单位";
        }
    }

    /**
     * Returns the check flag of the entry for date, or null when there is no data or when date
     * lies outside the parsed range; the locals startDate and endDate shadow the fields.
     */
    public Boolean loginStatus(String date) {
        if (isNoData()) {
            return null;
        }

        long valueDate = DateUtil.str2Long(date, "yyyy-MM-dd");
        long startDate = DateUtil.str2Long(this.startDate, "yyyy-MM-dd");
        long endDate = DateUtil.str2Long(this.endDate, "yyyy-MM-dd");


        if (startDate <= valueDate && valueDate <= endDate) {

            // The index is the day-number difference from the range start, so the start date maps
            // to entry 0.
            int index = (int) (valueDate / 86400000 - startDate / 86400000);

            return list.get(index).isCheck();
        } else {
            return null;
        }
    }
}
