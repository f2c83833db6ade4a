/*
 * Turns one report JSON object into the lists a chart view reads: numeric values, axis labels,
 * popup title, value and unit strings, ranking rows, and min and max bounds. The constructor picks
 * one fill method by chart type (bar, bar detail, line, pie, calendar or list). That method
 * appends to the shared lists and moves min and max. The constructor then sets the axis unit
 * strings through isWan, which reads max, so the fill must run first. The public methods then
 * serve chart entries, axis text, colors and popup text by position.
 */
package com.elritra.superadvise.model.home.work.report.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.model.home.work.report.business.constant.BigValue;
import com.elritra.superadvise.model.home.work.report.business.constant.ChartType;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 将Json转换成折线柱状饼图数据
 */

public class ChartData {
    private List<BigDecimal> valueList = new ArrayList<>();//用于解析整个图表的中的数(数值为BigDecimal类型)。
    private List<String> labelList = new ArrayList<>();//用于解析整个图表的中的X轴标签。
    private List<JSONObject> data = new ArrayList<>();//用于解析商品排名，人员排名数据。
    private List<String> dialogTitleList = new ArrayList<>();//用于解析弹框中的的X轴数据。
    private List<String> dialogValueList = new ArrayList<>();//用于解析弹框中的的Y轴数据。
    private List<String> dialogUnitList = new ArrayList<>();//用于解析弹框中的的单位。
    /**
     * Starts at zero and fill methods only ever lower it, so it stays zero unless some value is
     * negative.
     */
    private BigDecimal min = BigDecimal.ZERO;//数据中的最小值。
    /**
     * Starts at zero and only rises; on ties the current value is kept. isWan reads it to choose
     * between the two unit strings.
     */
    private BigDecimal max = BigDecimal.ZERO;//用于判定数据单位（大于1万则将数据除以1万）。

    /**
     * Public and final, and also returned by getChartType; updatePieData reads it to pick the
     * popup unit.
     */
    public final ChartType chartType;
    private final String startDate;
    private final String endDate;

    private String verticalAxisUnit;
    private String horizontalAxisUnit;


    /**
     * Each case calls exactly one fill method before assigning units, because isWan depends on the
     * max that fill computes. Chart types with no case, and ReturnRatio, leave every list empty
     * and both units null.
     */
    public ChartData(ChartType chartType, JSONObject jsonObject, String startDate, String endDate) {
        this.chartType = chartType;
        this.startDate = startDate;
        this.endDate = endDate;

        String yuan = "金额/元";

        switch (chartType) {
            //员工销售额
            case SaleAmountSingle: {
                updateBarData(jsonObject, "payAmount", yuan);
                verticalAxisUnit = "姓名";
                // Bar charts lie on their side here: names or store numbers go on the vertical
                // axis and the amount unit goes on the horizontal one.
                horizontalAxisUnit = isWan() ? "金额/万元" : yuan;
            }
            break;

            //门店销售额
            case SaleAmountMultiple: {
                updateBarData(jsonObject, "payAmount", yuan);
                verticalAxisUnit = "门店编号";
                horizontalAxisUnit = isWan() ? "金额/万元" : yuan;
            }
            break;

            //整体销售额
            case SaleTrendsSingle:
            case SaleTrendsMultiple: {
                updateLineData(jsonObject, "datePayAmount", yuan);
                // Line charts put the amount on the vertical axis and dates on the horizontal one,
                // the reverse of the bar cases.
                verticalAxisUnit = isWan() ? "金额/万元" : yuan;
                horizontalAxisUnit = "日期";

            }
            break;

            //员工退货额
            case ReturnAmountSingle: {
                updateBarData(jsonObject, "returnAmount", yuan);
                verticalAxisUnit = "姓名";
                horizontalAxisUnit = isWan() ? "金额/万元" : yuan;
            }
            break;

            //门店退货额
            case ReturnAmountMultiple: {
                updateBarData(jsonObject, "returnAmount", yuan);
                verticalAxisUnit = "门店编号";
                horizontalAxisUnit = isWan() ? "金额/万元" : yuan;
            }
            break;

            //员工退货量
            case ReturnNumberSingle: {
                updateBarData(jsonObject, "returnCount", "退货/件");
                verticalAxisUnit = "姓名";
                horizontalAxisUnit = isWan() ? "退货/万件" : "退货/件";
            }
            break;

            //门店退货量
            case ReturnNumberMultiple: {
                updateBarData(jsonObject, "returnCount", "退货/件");
                verticalAxisUnit = "门店编号";
                horizontalAxisUnit = isWan() ? "退货/万件" : "退货/件";
            }
            break;

            //员工订单量
            case OrderSingle: {
                updateBarData(jsonObject, "orderCount", "订单/件");
                verticalAxisUnit = "姓名";
                horizontalAxisUnit = isWan() ? "订单/万件" : "订单/件";
            }
            break;

            //门店订单量
            case OrderMultiple: {
                updateBarData(jsonObject, "orderCount", "订单/件");
                verticalAxisUnit = "门店编号";
                horizontalAxisUnit = isWan() ? "订单/万件" : "订单/件";
            }
            break;

            //退款占比
            case ReturnRatio:
                // Nothing is filled, so isNoData reports true and both units stay null.
                break;

            //整体订单量
            case OrderTrendsSingle:
            case OrderTrendsMultiple: {
                updateLineData(jsonObject, "dateOrderCount", "订单/件");
                verticalAxisUnit = isWan() ? "订单/万件" : "订单/件";
                horizontalAxisUnit = "日期";
            }
            break;

            //订单类型
            case OrderTypeSingle:
            case OrderTypeMultiple: {
                // Pie cases set only the vertical unit; horizontalAxisUnit stays null.
                updatePieData(jsonObject, "saleChannel");
                verticalAxisUnit = "单位/件数";
            }
            break;

            //订单渠道
            case WarehouseSingle: {
                updatePieData(jsonObject, "channelCount");
                verticalAxisUnit = "单位/件数";
            }
            break;
            case WarehouseMultiple: {
                updatePieData(jsonObject, "channelCount");
                verticalAxisUnit = "单位/件数";
            }
            break;

            //商品销售
            case SaleGoodsSingle: {
                updatePieData(jsonObject, "goodsCount");
                verticalAxisUnit = "单位/件数";
            }
            break;

            //员工转发
            case UserForwardLinkSingle: {
                updateBarData(jsonObject, "userForwardCount", "转发/次");
                verticalAxisUnit = "姓名";
                horizontalAxisUnit = isWan() ? "转发/万次" : "转发/次";
            }
            break;

            //分时转发量
            case UserForwardLinkTrendsSingle:
            case StoreForwardLinkTrendsMultiple: {
                updateLineData(jsonObject, "dateUserForward", "转发/次");
                verticalAxisUnit = isWan() ? "转发/万次" : "转发/次";
                horizontalAxisUnit = "日期";
            }
            break;

            // 员工入店
            case UserLoginCloudShop: {
                updateBarDetailData(jsonObject);
                verticalAxisUnit = "姓名";
                horizontalAxisUnit = isWan() ? "入店/万次" : "入店/次";
            }
            break;

            // 入店日历
            case UserLoginCloudShopTwo: {
                // Calendar data sets no axis units and adds no popup entries, only labels and
                // values.
                updateCalendarData(jsonObject);
            }
            break;

            //分时入店
            case UserLoginCloudShopTrendsSingle:
            case StoreLoginCloudShopTrendsMultiple: {
                updateLineData(jsonObject, "dateClientVisit", "入店/次");
                verticalAxisUnit = isWan() ? "入店/万次" : "入店/次";
                horizontalAxisUnit = "日期";
            }
            break;

            // 门店转发
            case StoreForwardLinkMultiple: {
                updateBarData(jsonObject, "userForwardCount", "转发/次");
                verticalAxisUnit = "门店编号";
                horizontalAxisUnit = isWan() ? "转发/万次" : "转发/次";
            }
            break;

            // 门店入店
            case StoreLoginCloudShop: {
                updateBarDetailData(jsonObject);
                verticalAxisUnit = "门店编号";
                horizontalAxisUnit = isWan() ? "入店/万次" : "入店/次";
            }
            break;

            // 门店员工入店
            case StoreLoginCloudShopTwo: {
                updateBarDetailDataTwo(jsonObject);
                verticalAxisUnit = "姓名";
                horizontalAxisUnit = isWan() ? "入店/万次" : "入店/次";
            }
            break;

            // 顾客登录渠道
            case LoginChannelSingle:
            case LoginChannelMultiple: {
                updatePieData(jsonObject, "shopChannel");
                verticalAxisUnit = "单位/次数";
            }
            break;

            //商品排名
            case GoodsTop5: {
                // Ranking cases skip the date-span check and fill only data, so valueList stays
                // empty and isNoData is true even when rows exist.
                updateListData(jsonObject, "browseGoodsTop");
            }
            break;

            // 人员排名
            case UserTop5: {
                updateListData(jsonObject, "clientBrowseGoodsTop");
            }
            break;
        }
    }

    //XX月XX日
    private String dialogDate(String date) {
        return DateUtil.str2str(date, "yyyy-MM-dd", "MM月dd日");
    }

    /**
     * Returns true when the inclusive day count is outside 5 to 31, for example 4 or 32; 5 and 31
     * both pass. On rejection every list is replaced with a new empty one, min and max go back to
     * zero and both units to null, so the caller can simply return.
     */
    private boolean timeOut(int days) {
        boolean out = days < 5 || days > 31;

        if (out) {
            valueList = new ArrayList<>();
            labelList = new ArrayList<>();
            data = new ArrayList<>();
            dialogTitleList = new ArrayList<>();
            dialogValueList = new ArrayList<>();
            dialogUnitList = new ArrayList<>();
            min = BigDecimal.ZERO;
            max = BigDecimal.ZERO;
            horizontalAxisUnit = null;
            verticalAxisUnit = null;
        }

        return out;
    }

    private boolean timeOut() {
        // Integer division by 86,400,000 milliseconds per day turns each timestamp into a whole
        // day number. The span counts both ends, so start day 100 and end day 106 give 7 days.
        long start = DateUtil.str2Long(startDate, "yyyy-MM-dd") / (1000 * 60 * 60 * 24);
        long end = DateUtil.str2Long(endDate, "yyyy-MM-dd") / (1000 * 60 * 60 * 24);
        int days = (int) (end - start) + 1;

        return timeOut(days);
    }

    /**
     * Adds one bar per key of the nested object, in its keySet iteration order. The key serves as
     * both axis label and popup title, so all five lists grow together and stay index-aligned.
     */
    private void updateBarData(JSONObject jsonObject, String key, String unit) {
        if (timeOut()) {
            return;
        }

        // A missing or null nested object leaves every list empty, and isNoData then reports true.
        if (!jsonObject.containsKey(key) || jsonObject.getJSONObject(key) == null) {
            return;
        }

        JSONObject json = jsonObject.getJSONObject(key);

        for (String label : json.keySet()) {
            dialogTitleList.add(label);
            labelList.add(label);

            BigDecimal value = json.getBigDecimal(label);
            if (value == null) {
                value = BigDecimal.ZERO;
            }

            valueList.add(value);
            // Trailing zeros are dropped for the popup, so 12.50 shows as "12.5" and 100 stays
            // "100" because toPlainString avoids exponent form.
            dialogValueList.add(value.stripTrailingZeros().toPlainString());
            dialogUnitList.add(unit);
            min = min.compareTo(value) > 0 ? value : min;
            max = max.compareTo(value) >= 0 ? max : value;
        }
    }

    /**
     * Same as updateBarData, except each key maps to an object whose "count" field is the value,
     * and the popup unit is fixed. The day span is computed inline, the same way timeOut() does
     * it.
     */
    private void updateBarDetailData(JSONObject jsonObject) {
        long start = DateUtil.str2Long(startDate, "yyyy-MM-dd") / (1000 * 60 * 60 * 24);
        long end = DateUtil.str2Long(endDate, "yyyy-MM-dd") / (1000 * 60 * 60 * 24);

        int days = (int) (end - start) + 1;
        if (timeOut(days)) {
            return;
        }

        if (!jsonObject.containsKey("userLoginCount") || jsonObject.getJSONObject("userLoginCount") == null) {
            return;
        }

        JSONObject json = jsonObject.getJSONObject("userLoginCount");

        for (String label : json.keySet()) {
            dialogTitleList.add(label);
            labelList.add(label);

            BigDecimal value = json.getJSONObject(label).getBigDecimal("count");
            if (value == null) {
                value = BigDecimal.ZERO;
            }

            valueList.add(value);
            dialogValueList.add(value.stripTrailingZeros().toPlainString());
            dialogUnitList.add("入店/次");
            min = min.compareTo(value) > 0 ? value : min;
            max = max.compareTo(value) >= 0 ? max : value;
        }
    }


    /**
     * Produces one point per calendar day from startDate, whatever dates the JSON holds. Missing
     * or null dates become zero, so the lists always have exactly days entries.
     */
    private void updateLineData(JSONObject jsonObject, String key, String unit) {
        long start = DateUtil.str2Long(startDate, "yyyy-MM-dd") / (1000 * 60 * 60 * 24);
        long end = DateUtil.str2Long(endDate, "yyyy-MM-dd") / (1000 * 60 * 60 * 24);

        int days = (int) (end - start) + 1;
        if (timeOut(days)) {
            return;
        }

        // X轴标签间隔，天数越多间隔越大
        int space = 1;

        // Example: 20 days gives space 3, so labels appear at indices 0, 3, 6 … 18 and every other
        // entry is an empty string. This keeps labelList the same length as valueList for xLabel
        // lookups.
        if (days > 31) {
            space = 5;
        } else if (days >= 25) {
            space = 4;
        } else if (days >= 17) {
            space = 3;
        } else if (days >= 11) {
            space = 2;
        }

        for (int i = 0; i < days; i++) {
            // The same day string is the lookup key into the nested object, so the JSON keys must
            // match it character for character or the day reads as zero.
            String date = DateUtil.getDay(startDate, i);
            dialogTitleList.add(dialogDate(date));
            labelList.add(i % space == 0 ? DateUtil.getXLabel(date) : "");

            BigDecimal value = BigDecimal.ZERO;
            if (jsonObject.containsKey(key) && jsonObject.getJSONObject(key) != null) {
                value = jsonObject.getJSONObject(key).getBigDecimal(date);
            }

            if (value == null) {
                value = BigDecimal.ZERO;
            }

            valueList.add(value);
            dialogValueList.add(value.stripTrailingZeros().toPlainString());
            dialogUnitList.add(unit);
            min = min.compareTo(value) > 0 ? value : min;
            max = max.compareTo(value) >= 0 ? max : value;
        }
    }

    /**
     * Works in two passes. The first keeps each non-zero value with its label and adds it to the
     * sum. The second turns each kept value into a popup row showing its share of the sum. Min and
     * max are not touched, so isWan stays false for pie charts.
     */
    private void updatePieData(JSONObject jsonObject, String key) {
        if (timeOut()) {
            return;
        }

        if (!jsonObject.containsKey(key) || jsonObject.getJSONObject(key) == null) {
            return;
        }

        JSONObject json = jsonObject.getJSONObject(key);

        BigDecimal sum = BigDecimal.ZERO;
        for (String label : json.keySet()) {
            BigDecimal value = json.getBigDecimal(label);
            if (value == null) {
                value = BigDecimal.ZERO;
            }

            // Zero entries get no slice, label or popup row, so values {a: 3, b: 0, c: 1} keep
            // only a and c, with a sum of 4.
            if (value.compareTo(BigDecimal.ZERO) != 0) {
                sum = sum.add(value);
                labelList.add(label);
                valueList.add(value);
            }
        }

        for (int i = 0; i < valueList.size(); i++) {
            // Rounded to four places HALF_UP, so the example above gives 0.7500 and 0.2500.
            BigDecimal ratio = valueList.get(i).divide(sum, 4, RoundingMode.HALF_UP);
            // The count is printed as a whole number, so each value must be integral and fit in an
            // int for intValueExact. The share is BigValue.B times the ratio, rounded to two
            // places, inside full-width brackets.
            String value = valueList.get(i).intValueExact() + "（" + BigValue.B.multiply(ratio).setScale(2, RoundingMode.HALF_UP).toString() + "%）";
            dialogValueList.add(value);
            dialogTitleList.add(labelList.get(i));
            // Chart types outside these two groups add no unit entry, and dialogUnitList is then
            // shorter than the other popup lists.
            switch (chartType) {
                case ReturnRatio:
                case WarehouseSingle:
                case WarehouseMultiple:
                case SaleGoodsSingle:
                case OrderTypeSingle:
                case OrderTypeMultiple: {
                    dialogUnitList.add("件数/占比");
                }
                break;
                case LoginChannelSingle:
                case LoginChannelMultiple: {
                    dialogUnitList.add("次数/占比");
                }
                break;
            }
        }
    }

    /**
     * 生成日数据
     */
    private void updateCalendarData(JSONObject jsonObject) {
        // Labels are the raw day strings, so dayStatus can look a day up by the same string.
        // Values are read straight from the top-level object, keyed by that day.
        long start = DateUtil.str2Long(startDate, "yyyy-MM-dd") / (1000 * 60 * 60 * 24);
        long end = DateUtil.str2Long(endDate, "yyyy-MM-dd") / (1000 * 60 * 60 * 24);

        int days = (int) (end - start) + 1;
        if (timeOut(days)) {
            return;
        }

        for (int i = 0; i < days; i++) {
            String date = DateUtil.getDay(startDate, i);
            labelList.add(date);

            BigDecimal value = BigDecimal.ZERO;
            if (jsonObject.containsKey(date) && jsonObject.getBigDecimal(date) != null) {
                value = jsonObject.getBigDecimal(date);
            }

            if (value == null) {
                value = BigDecimal.ZERO;
            }

            valueList.add(value);
        }
    }

    // 入店次数，数值直接为各标签的值
    private void updateBarDetailDataTwo(JSONObject jsonObject) {
        // The top-level keys are themselves the labels, and each value is read directly with no
        // nested key or "count" field.
        if (timeOut()) {
            return;
        }

        if (jsonObject == null) {
            return;
        }

        for (String label : jsonObject.keySet()) {
            dialogTitleList.add(label);
            labelList.add(label);

            BigDecimal value = jsonObject.getBigDecimal(label);
            if (value == null) {
                value = BigDecimal.ZERO;
            }

            valueList.add(value);
            dialogValueList.add(value.stripTrailingZeros().toPlainString());
            dialogUnitList.add("入店/次");
            min = min.compareTo(value) > 0 ? value : min;
            max = max.compareTo(value) >= 0 ? max : value;
        }
    }

    /**
     * 商品排名  人员排名
     */
    private void updateListData(JSONObject jsonObject, String key) {
        // Copies each array element, in order, into data as a JSONObject; no other list is filled.
        if (!jsonObject.containsKey(key) || jsonObject.getJSONArray(key) == null) {
            return;
        }

        JSONArray jsonArray = jsonObject.getJSONArray(key);
        if (jsonArray == null) {
            return;
        }


        for (int i = 0; i < jsonArray.size(); i++) {
            data.add(jsonArray.getJSONObject(i));
        }
    }

    /**
     * 图表类型。
     */
    public ChartType getChartType() {
        return chartType;
    }

    /**
     * 数值。
     */
    public List<BigDecimal> valueList() {
        return valueList;
    }

    /**
     * 显示在坐标轴中的标签数据。
     */
    public List<String> labelList() {
        return labelList;
    }

    /**
     * 是否有数据。
     */
    public boolean isNoData() {
        // Checks only valueList, so ranking charts with rows in data still report no data.
        return valueList == null || valueList.isEmpty();
    }

    /**
     * 横坐标的单位。
     */
    public String horizontalAxisUnit() {
        return horizontalAxisUnit;
    }

    /**
     * 纵坐标的单位。
     */
    public String verticalAxisUnit() {
        return verticalAxisUnit;
    }


    /**
     * 数据原始数据。
     */
    public List<JSONObject> data() {
        return data;
    }

    /**
     * 最小值（可以是负数）。
     */
    public BigDecimal min() {
        return min;
    }

    /**
     * 是否以元还是以万元为单位。
     */
    public boolean isWan() {
        // Strictly greater: a max exactly equal to BigValue.W keeps the smaller unit. With nothing
        // loaded, max is zero and this is false.
        return max.compareTo(BigValue.W) > 0;
    }

    /**
     * 获取x轴文字。
     */
    public String xLabel(float x) {
        // Rounds half up to the nearest index: 2.4 gives 2, 2.5 gives 3 and -0.4 gives 0. Anything
        // rounding below 0, or past the last label, gives an empty string.
        int index = new BigDecimal(x).setScale(0, RoundingMode.HALF_UP).intValue();
        if (index < 0 || index >= labelList.size()) {
            return "";
        }

        return labelList.get(index);
    }

    /**
     * 获取y轴文字。
     */
    //根据数据最大值，将数据划分为元或者万元。
    public String yLabel(float y) {
        // A shown value with a fraction is shown with one decimal and a whole one with none, both
        // with grouping commas. For example, outside the larger unit 1234.5 gives "1,234.5" and
        // 2000 gives "2,000"; in it, 5000 gives "0.5".
        BigDecimal result = isWan() ? (new BigDecimal(y).divide(BigValue.W, 1, RoundingMode.HALF_UP)) :
                new BigDecimal(y);
        // new BigDecimal(float) takes the float's exact binary value, so a value like 0.1f carries
        // a long fraction and gets the one-decimal pattern.
        String value = result.stripTrailingZeros().toPlainString();
        return (new DecimalFormat(value.contains(".") ? ",##0.0" : ",##0")).format(result);
    }

    /**
     * 图表各项的颜色。
     */
    public int[] colors() {
        // Gives one color per value, cycling through the nine entries, so the tenth value reuses
        // the first color.
        final int[] colorList = new int[]{0xFF5470C6, 0xFF91CC75, 0xFFFAC858, 0xFFEE6666, 0xFF73C0DE, 0xFF3BA272,
                0xFFFC8452, 0xFF9A60B4, 0xFFEA7CCC};

        int[] result = new int[valueList.size()];
        for (int i = 0; i < valueList.size(); i++) {
            result[i] = colorList[i % 9];

        }
        return result;
    }

    /**
     * 图表各项的文字颜色。
     */
    public List<Integer> textColors() {
        // Cycles through nine entries in the same way as colors, but returns a boxed list.
        final int[] textColorList = new int[]{0xFFAB8F39, 0xFF6E338A, 0xFF0537A7, 0xFF119999, 0xFF8C3F21, 0xFFC45D8D,
                0xFF037BAD, 0xFF659F4B, 0xFF158333};

        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < valueList.size(); i++) {
            list.add(textColorList[i % 9]);
        }
        return list;
    }

    /**
     * 获取某一天有没有数据。
     */
    //参数：某一天对应的标签。
    //有数据为true，无对应标签时为null。
    public Boolean dayStatus(String date) {
        // True only for a positive value; zero or a negative value gives false, and a label that
        // is not present gives null.
        int index = labelList.indexOf(date);
        if (index == -1) {
            return null;
        }

        return valueList.get(index).compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * The x coordinate is the list position, which is the same index xLabel uses to find the label
     * text.
     */
    public List<BarEntry> barEntryList() {
        List<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < valueList.size(); i++) {
            entries.add(new BarEntry(i, valueList.get(i).floatValue()));
        }

        return entries;
    }

    /**
     * Uses the same index-as-x layout as barEntryList, with floatValue conversion of each
     * BigDecimal.
     */
    public List<Entry> entryList() {
        List<Entry> entries = new ArrayList<>();

        for (int i = 0; i < valueList.size(); i++) {
            entries.add(new Entry(i, valueList.get(i).floatValue()));
        }

        return entries;
    }

    /**
     * Returns null rather than an empty list when the values sum to zero, which includes when no
     * values exist. Here the ratios are rounded to three places, so 3 and 1 give 0.750 and 0.250.
     * The label text is the percentage followed by the whole count.
     */
    public List<PieEntry> pieEntryList() {
        List<PieEntry> entries = new ArrayList<>();

        BigDecimal sum = BigDecimal.ZERO;
        for (BigDecimal value : valueList) {
            sum = sum.add(value);
        }

        if (sum.compareTo(BigDecimal.ZERO) == 0) {
            return null;
        }

        for (int i = 0; i < valueList.size(); i++) {
            BigDecimal ratio = valueList.get(i).divide(sum, 3, RoundingMode.HALF_UP);
            String value = BigValue.B.multiply(ratio).setScale(1, RoundingMode.HALF_UP).toString() + "%（"
                    + valueList.get(i).intValueExact() + "）";
            entries.add(new PieEntry(ratio.floatValue(), labelList.get(i), value));
        }

        return entries;
    }

    /**
     * The position must be below the popup list size. Calendar charts add no popup entries, so any
     * position fails for them.
     */
    public String dialogTitle(int position) {
        return dialogTitleList.get(position);
    }

    public String dialogValue(int position) {
        return dialogValueList.get(position);
    }

    public String dialogUnit(int position) {
        return dialogUnitList.get(position);
    }
}
