/*
 * Builds sample chart descriptions for a chart list view. refresh calls initData once per chart
 * type. Each call produces a JSONObject holding the type name, the axis label arrays, the raw y
 * strings and a "data" list of chart-library entries. refresh then passes the three objects, in
 * bar, line, pie order, to the attached view.
 */
package com.elritra.superadvise.presenter.fragment.common.chart;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.common.chart.IChartView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ChartPresenter extends BasePresenter<IChartView> {

    /**
     * The arguments bundle is accepted but not read; all chart data comes from refresh.
     */
    public ChartPresenter(Bundle arguments) {

    }

    /**
     * Parses through BigDecimal, so strings such as "1.34" convert directly; a non-numeric string
     * throws NumberFormatException.
     */
    private float floatValue(String string) {
        BigDecimal bigDecimal = new BigDecimal(string);
        return bigDecimal.floatValue();
    }

    /**
     * xValues and yValues are paired by index, so yValues must be at least as long as xValues.
     * xValues become entry x positions (or pie slice values) and are not stored on their own. A
     * type outside the three cases leaves out the "data" key.
     */
    private JSONObject initData(String type, String[] xLabels, String[] yLabels, String[] xValues, String[] yValues) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonObject.put("xLabels", xLabels);
        jsonObject.put("yLabels", yLabels);
        jsonObject.put("yValues", yValues);
        switch (type) {
            case "LineChart": {
                List<Entry> entries = new ArrayList<>();
                for (int i = 0; i < xValues.length; i++) {
                    Entry entry = new Entry(floatValue(xValues[i]), floatValue(yValues[i]));
                    entries.add(entry);
                }
                jsonObject.put("data", entries);
                break;
            }
            case "PieChart": {
                List<PieEntry> entries = new ArrayList<>();
                for (int i = 0; i < xValues.length; i++) {
                    // Pie entries swap the roles: the x string is the slice value and the y string
                    // is the slice label, e.g. value 80 paired with the first label.
                    PieEntry entry = new PieEntry(floatValue(xValues[i]), yValues[i]);
                    entries.add(entry);
                }
                jsonObject.put("data", entries);
                break;
            }
            case "HorizontalBarChart": {
                List<BarEntry> entries = new ArrayList<>();
                for (int i = 0; i < xValues.length; i++) {
                    BarEntry entry = new BarEntry(floatValue(xValues[i]), floatValue(yValues[i]));
                    entries.add(entry);
                }
                jsonObject.put("data", entries);
                break;
            }
        }
        return jsonObject;
    }

    public void refresh() {
        List<JSONObject> list = new ArrayList<>();
        list.add(initData("HorizontalBarChart", new String[]{"店员一", "店员二", "店员三", "店员四", "店员五", "店员六", "店员七", "店员八", "店员九", "店员十"}, new String[]{"0", "1", "2", "3", "4"}, new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}, new String[]{"0.6", "0.1", "1.34", "0", "0", "0.25", "0.1", "3.9", "1.3", "2.3"}));
        list.add(initData("LineChart", new String[]{"4/4", "4/5", "4/6", "4/7", "4/8", "4/9", "4/10"}, new String[]{"0", "0.5", "1", "1.5", "2", "2.5"}, new String[]{"0", "1", "2", "3", "4", "5", "6"}, new String[]{"1.1", "0.9", "2.5", "1", "0.6", "0.9", "1.1"}));
        // For the pie, xLabels carry color ints as decimal strings, which the chart fragment
        // parses back into slice colors. The slice values 80 + 45 + 135 + 100 total 360, which
        // that fragment's percentage formatter relies on.
        list.add(initData("PieChart", new String[]{String.valueOf(Color.BLUE), String.valueOf(Color.GREEN), String.valueOf(Color.YELLOW), String.valueOf(Color.RED)}, new String[]{String.valueOf(0), String.valueOf(0), String.valueOf(0), String.valueOf(0)}, new String[]{"80", "45", "135", "100"}, new String[]{"铂金", "镶嵌", "银饰", "黄金"}));
        // Delivery is skipped while no view is attached.
        if (view != null)
            view.setNewData(list);
    }
}
