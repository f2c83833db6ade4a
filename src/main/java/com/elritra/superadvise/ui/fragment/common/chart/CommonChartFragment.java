/*
 * Renders a list of charts, one card per JSONObject from ChartPresenter, choosing a horizontal
 * bar, line or pie chart from each object's "type". init wires the views and adapter, then starts
 * a load; setNewData fills the list and stops the spinner. Each init*Chart method reads the label
 * arrays and the "data" entry list from the object and sets up the chart's axes, formatters and
 * data set. The axis formatters turn axis positions back into the strings in xLabels and yLabels,
 * so those arrays decide what the axes show.
 */
package com.elritra.superadvise.ui.fragment.common.chart;

import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.presenter.fragment.common.chart.ChartPresenter;
import com.elritra.superadvise.view.fragment.common.chart.IChartView;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.math.BigDecimal;
import java.util.List;

public class CommonChartFragment extends BaseFragment<IChartView, ChartPresenter> implements IChartView {

    private BaseQuickAdapter<JSONObject, BaseViewHolder> adapter;
    /**
     * Colors and text size are read once in findViewById and shared by every chart's setup.
     */
    private int color_text_black;
    private int color_bar_chart;
    private float size_text;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    @Override
    public ChartPresenter initPresenter() {
        return new ChartPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_list;
    }

    @Override
    protected void init(View rootView) {
        // The presenter call comes last because setNewData uses the adapter and spinner built
        // before it.
        super.init(rootView);
        findViewById(rootView);
        initData();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    /**
     * Besides finding the views, this loads the shared colors from resources; size_text is a fixed
     * 12.
     */
    private void findViewById(View rootView) {
        Resources resources = getResources();
        color_text_black = resources.getColor(R.color.text_black);
        color_bar_chart = resources.getColor(R.color.color_theme);
        size_text = 12;
        refresh = rootView.findViewById(R.id.refresh);
        recycler = rootView.findViewById(R.id.recycler);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        // Every card inflates one layout that holds all three chart views. The setGone calls pass
        // true only for the view matching type, so one chart per card is meant to show.
        adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.common_chart) {
            @Override
            protected void convert(BaseViewHolder helper, JSONObject item) {
                helper.setGone(R.id.horizontalBarChart, "HorizontalBarChart".equals(item.getString("type")))
                        .setGone(R.id.lineChart, "LineChart".equals(item.getString("type")))
                        .setGone(R.id.pieChart, "PieChart".equals(item.getString("type")));
                // A type outside the three names configures no chart.
                switch (item.getString("type")) {
                    case "HorizontalBarChart": {
                        initHorizontalBarChart(helper.getView(R.id.horizontalBarChart), item);
                        break;
                    }
                    case "LineChart": {
                        initLineChart(helper.getView(R.id.lineChart), item);
                        break;
                    }
                    case "PieChart": {
                        initPieChart(helper.getView(R.id.pieChart), item);
                        break;
                    }
                }
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        Resources resources = getResources();
        int dp_10 = resources.getDimensionPixelSize(R.dimen.dp_10);
        recycler.addItemDecoration(new CustomItemDecoration(dp_10, dp_10, dp_10));
        recycler.setAdapter(adapter);

    }

    /**
     * Axes, formatters and data are set again on every bind, so a recycled card does not keep the
     * previous object's chart.
     */
    private void initHorizontalBarChart(HorizontalBarChart chart, JSONObject item) {
        chart.setNoDataText("暂无数据");
        chart.setNoDataTextColor(color_text_black);
        chart.getPaint(Chart.PAINT_INFO).setTextSize(size_text);
        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setScaleEnabled(false);
        chart.setExtraOffsets(0, 10, 30, 10);

        String[] xLabels = item.getObject("xLabels", String[].class);

        XAxis xAxis = chart.getXAxis();
        // Labels belong at whole x positions 0 to length - 1, matching the presenter's x values 0
        // to 9 for ten labels.
        int xLabelCount = xLabels.length - 1;
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(size_text);
        xAxis.setTextColor(color_text_black);
        xAxis.setLabelCount(xLabelCount);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Positions past the last index format as empty; others are truncated to an index,
                // e.g. 3.0 gives the fourth label.
                return value > xLabelCount ? "" : xLabels[(int) value];
            }
        });

        String[] yLabels = item.getObject("yLabels", String[].class);

        YAxis yAxisRight = chart.getAxisRight();
        int yLabelCount = yLabels.length - 1;
        // The last yLabel sets the top of the scale and the bottom is 0, so yLabels must be evenly
        // spaced ascending numbers starting at 0 for the formatter below to pick matching labels.
        float maxValue = new BigDecimal(yLabels[yLabelCount]).floatValue();
        yAxisRight.setAxisMinimum(0);
        yAxisRight.setAxisMaximum(maxValue);
        yAxisRight.setTextSize(size_text);
        yAxisRight.setTextColor(color_text_black);
        yAxisRight.setLabelCount(yLabelCount);
        yAxisRight.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Maps an axis value to a label index by its share of the range: with labels 0 to
                // 4, value 2 gives 2 / 4 * 4 = 2 and the label "2".
                int i = (int) (value / maxValue * yLabelCount);
                return yLabels[i];
            }
        });

        // Bar data sets depend on the left axis by default, so the hidden left axis gets the same
        // 0-to-max range to keep the bars aligned with the right-axis labels.
        YAxis yAxisLeft = chart.getAxisLeft();
        yAxisLeft.setAxisMinimum(0);
        yAxisLeft.setAxisMaximum(maxValue);
        yAxisLeft.setEnabled(false);

        // Reads the presenter's "data" list back as bar entries; the set has no name, and the
        // legend is off.
        BarDataSet set = new BarDataSet(item.getJSONArray("data").toJavaList(BarEntry.class), null);
        set.setColor(color_bar_chart);
        set.setValueTextColor(color_text_black);
        set.setValueTextSize(size_text);
        // Bar values print as the raw float, e.g. 1.34 shows as "1.34".
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf(value);
            }
        });

        BarData data = new BarData(set);
        // Bars sit one x unit apart, so a width of 0.4 leaves a gap of 0.6 between neighbours.
        data.setBarWidth(0.4f);
        chart.setData(data);
    }

    /**
     * Mirrors the bar setup, but the visible value axis is on the left.
     */
    private void initLineChart(LineChart chart, JSONObject item) {
        chart.setNoDataText("暂无数据");
        chart.setNoDataTextColor(color_text_black);
        chart.getPaint(Chart.PAINT_INFO).setTextSize(size_text);
        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setScaleEnabled(false);
        chart.setExtraOffsets(10, 15, 30, 10);

        String[] xLabels = item.getObject("xLabels", String[].class);

        XAxis xAxis = chart.getXAxis();
        int xLabelCount = xLabels.length - 1;
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(size_text);
        xAxis.setTextColor(color_text_black);
        xAxis.setLabelCount(xLabelCount);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return value > xLabelCount ? "" : xLabels[(int) value];
            }
        });

        String[] yLabels = item.getObject("yLabels", String[].class);

        YAxis yAxisLeft = chart.getAxisLeft();
        int yLabelCount = yLabels.length - 1;
        // With the presenter's labels 0 to 2.5 in steps of 0.5, yLabelCount is 5 and the top of
        // the scale is 2.5.
        float maxValue = new BigDecimal(yLabels[yLabelCount]).floatValue();
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setAxisMinimum(0);
        yAxisLeft.setAxisMaximum(maxValue);
        yAxisLeft.setTextSize(size_text);
        yAxisLeft.setTextColor(color_text_black);
        yAxisLeft.setLabelCount(yLabelCount);
        yAxisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // E.g. value 1.5 gives 1.5 / 2.5 * 5 = 3, the label "1.5".
                int i = (int) (value / maxValue * yLabelCount);
                return yLabels[i];
            }
        });

        // The hidden right axis gets the same range as the left.
        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setAxisMinimum(0);
        yAxisRight.setAxisMaximum(maxValue);
        yAxisRight.setEnabled(false);

        LineDataSet set = new LineDataSet(item.getJSONArray("data").toJavaList(Entry.class), null);
        set.setColor(color_bar_chart);
        set.setValueTextColor(color_text_black);
        set.setValueTextSize(size_text);
        // Point circles use the line's color.
        set.setCircleColor(color_bar_chart);
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf(value);
            }
        });

        chart.setData(new LineData(set));
    }

    /**
     * Takes the slice colors from xLabels and shows slice labels and percentages outside the
     * slices on leader lines.
     */
    private void initPieChart(PieChart chart, JSONObject item) {
        chart.setNoDataText("暂无数据");
        chart.setNoDataTextColor(color_text_black);
        chart.getPaint(Chart.PAINT_INFO).setTextSize(size_text);
        chart.getDescription().setEnabled(false);
        chart.setRotationEnabled(false);
        chart.setExtraOffsets(0, 10, 0, 10);

        Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setYEntrySpace(0);
        legend.setEnabled(true);

        // Radius 0 for the hole and the transparent circle draws a solid pie.
        chart.setHoleRadius(0);
        chart.setTransparentCircleRadius(0);
        chart.setEntryLabelTextSize(12);
        chart.setEntryLabelColor(color_text_black);

        PieDataSet set = new PieDataSet(item.getJSONArray("data").toJavaList(PieEntry.class), null);
        String[] xLabels = item.getObject("xLabels", String[].class);
        // Each xLabel is a color int written as a decimal string; BigDecimal.intValue restores it,
        // including the negative values of opaque ARGB colors. Colors follow entry order, so
        // xLabels must match the entries one to one.
        int[] clrs = new int[xLabels.length];
        for (int i = 0; i < xLabels.length; i++) {
            clrs[i] = new BigDecimal(xLabels[i]).intValue();
        }
        set.setColors(clrs);
        set.setValueTextSize(size_text);
        set.setValueTextColor(color_text_black);
        set.setValueLineColor(color_text_black);
        set.setValueLinePart1OffsetPercentage(80);
        set.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        set.setValueLinePart1Length(1);
        set.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        set.setValueLinePart2Length(1);
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Treats slice values as parts of 360: value 80 gives 80 / 360 * 100 = 22.22 after
                // half-up rounding to two places, shown as "22.22%". The percentages are only
                // correct when the slice values total 360.
                BigDecimal bigDecimal = new BigDecimal(value / (float) 360 * 100).setScale(2, BigDecimal.ROUND_HALF_UP);
                return bigDecimal.toString() + "%";
            }
        });


        chart.setData(new PieData(set));
    }

    @Override
    public void setNewData(List<JSONObject> data) {
        adapter.setNewData(data);
        refresh.setRefreshing(false);
    }

    @Override
    public String getTitle() {
        return "销售报表";
    }
}
