/*
 * Shows a donut chart of ChartExplain items with a tappable legend below it, headed by the label
 * from ChartPresenter. update() stores the list and then rebuilds both the chart and the legend.
 * Tapping a legend row flips that item's check flag, recolors the row and rebuilds only the chart.
 * Unchecked items stay in the chart as zero-sized slices, so slice i always keeps item i's color.
 */
package com.elritra.superadvise.ui.fragment.home.base.mine.member;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.model.home.base.mine.member.ChartExplain;
import com.elritra.superadvise.presenter.fragment.home.base.mine.member.ChartPresenter;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IChartView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 积分记录图表
 */
public class ChartFragment extends BaseFragment<IChartView, ChartPresenter> implements IChartView {

    /**
     * Same key that ChartPresenter reads from the arguments.
     */
    public static final String keyLabel = "label";

    private TextView label;
    private PieChart chart;
    private LinearLayout explain;

    private List<ChartExplain> data; // 解释数据
    /**
     * normal grays out unchecked swatches and text; select darkens the text of checked rows.
     */
    private int normal, select; // 颜色值

    @Override
    public ChartPresenter initPresenter() {
        return new ChartPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.mine_member_integral_record_chart;
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        initData();
    }

    private void findViewById(View rootView) {
        label = rootView.findViewById(R.id.label);
        chart = rootView.findViewById(R.id.chart);
        explain = rootView.findViewById(R.id.explain);
    }

    /**
     * The colors must be loaded here, before any update(), because setColor reads them for every
     * legend row.
     */
    private void initData() {
        normal = getResources().getColor(R.color.text_light_gray);
        select = getResources().getColor(R.color.text_dark_gray);

        label.setText(presenter.getLabel());

        chart.setRotationAngle(0);
        chart.setExtraOffsets(10, 10, 10, 10); // 图形四周的额外边距
        chart.setUsePercentValues(false); // 设置百分比显示
        chart.setRotationEnabled(false); // 设置手势旋转
        chart.setDrawCenterText(true);
        chart.getLegend().setEnabled(false);
        chart.setHighlightPerTapEnabled(true); // 手势点击时高亮值

        // 描述
        Description description = chart.getDescription();
        description.setEnabled(false);

        // 圆孔
        chart.setHoleRadius(65);
        chart.setTransparentCircleRadius(0); // 半透明圆比率

        // 标签
        chart.setEntryLabelColor(Color.TRANSPARENT);
        chart.setEntryLabelTextSize(0);

        // 动画
        chart.animateY(1400, Easing.EaseInOutQuad);

        chart.post(() -> {
            chart.setNoDataTextColor(Color.BLACK);
            chart.setNoDataText(getString(R.string.toast_3));
        });
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * data must not be null, because updateChart and updateExplain both iterate it.
     */
    @Override
    public void update(List<ChartExplain> data) {
        this.data = data;
        updateChart();
        updateExplain();
    }

    private void updateChart() {
        List<PieEntry> entries = new ArrayList<>();
        // One color and one entry per item, at the same index, so each color stays matched to its
        // item.
        int[] colors = new int[data.size()];

        for (int i = 0; i < data.size(); i++) {
            colors[i] = data.get(i).getColor();
            // Each entry starts at 0 and gets its value only when the item is checked and
            // positive. For values 10, 0 and 30, all checked, the slices take 25%, 0% and 75%.
            // Unchecking the first leaves only the 30 slice, which then fills the ring.
            PieEntry entry = new PieEntry(0, data.get(i).getLabel());
            if (data.get(i).isCheck() && data.get(i).getValue() > 0) {
                entry.setY(data.get(i).getValue());
            }
            entries.add(entry);
        }

        PieDataSet dataSet = new PieDataSet(entries, presenter.getLabel());
        dataSet.setSliceSpace(0f);
        dataSet.setColors(colors);
        dataSet.setValueLinePart1OffsetPercentage(80);
        dataSet.setValueLinePart1Length(0.2f); // 将数据链接到饼图的线的长度
        dataSet.setValueLinePart2Length(0.3f); // 将标签链接到饼图的线的长度
        dataSet.setValueLineColor(Color.TRANSPARENT);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        // 格式化
        PieData chartData = new PieData(dataSet);
        // The values are never visible, because of the zero size and transparent color set below,
        // so this formatter changes nothing on screen.
        chartData.setValueFormatter(new DefaultValueFormatter());
        chartData.setValueTextSize(0);
        chartData.setValueTextColor(Color.TRANSPARENT);

        chart.setData(chartData);
        chart.invalidate();
    }

    private void updateExplain() {
        // Old rows are removed first, so calling update() again does not duplicate the legend.
        explain.removeAllViews();
        for (ChartExplain e : data) {
            // explain's parent is passed only to get layout params. attachToRoot is false, so the
            // row is added to explain by hand below.
            View itemView = getLayoutInflater().inflate(R.layout.mine_member_integral_record_explain, (ViewGroup) explain.getParent(), false);
            QMUIRadiusImageView color = itemView.findViewById(R.id.color);
            TextView label = itemView.findViewById(R.id.label);
            TextView value = itemView.findViewById(R.id.value);
            setColor(color, label, value, e);
            label.setText(e.getLabel());
            value.setText(String.valueOf(e.getValue()));
            // The item is changed in place in data, so updateChart sees the new flag. The legend
            // rows themselves are not rebuilt.
            itemView.setOnClickListener(v -> {
                e.setCheck(!e.isCheck());
                setColor(color, label, value, e);
                updateChart();
            });
            explain.addView(itemView);
        }
    }

    /**
     * A checked swatch takes the item's own color; an unchecked one falls back to the gray normal.
     */
    private void setColor(QMUIRadiusImageView color, TextView label, TextView value, ChartExplain e) {
        color.setBackgroundColor(e.isCheck() ? e.getColor() : normal);
        label.setTextColor(e.isCheck() ? select : normal);
        value.setTextColor(e.isCheck() ? select : normal);
    }

    /**
     * True once a non-empty list has been passed to update().
     */
    @Override
    public boolean notNull() {
        return data != null && data.size() > 0;
    }

    private static class DefaultValueFormatter extends ValueFormatter {

        private String unit;
        /**
         * Groups thousands and shows no decimals. getPieLabel sets unit to "+" before formatting,
         * so 12345.6 becomes "+12,346".
         */
        private final DecimalFormat format = new DecimalFormat("###,###,##0");

        @Override
        public String getFormattedValue(float value) {
            return unit + format.format(value);
        }

        @Override
        public String getPieLabel(float value, PieEntry pieEntry) {
            unit = "+";
            return unit + format.format(value);
        }
    }
}
