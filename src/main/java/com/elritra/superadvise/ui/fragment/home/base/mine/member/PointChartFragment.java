/*
 * Shows one member's points as a donut pie chart with a tappable legend list beneath it.
 * updateData turns the rows it receives into mData, a list of ChartExplain categories. updateChart
 * draws one slice per category from that list, and updateExplain builds one legend row per
 * category. mData is shared state: tapping a legend row flips that category's check flag and
 * redraws the chart from the same list. init and getPieDataSet read the label through mCallback,
 * which initArguments rebuilds from the arguments bundle.
 */
package com.elritra.superadvise.ui.fragment.home.base.mine.member;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.model.home.base.mine.member.ChartExplain;
import com.elritra.superadvise.presenter.fragment.home.base.mine.member.PointChartPresenter;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IPointChartView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PointChartFragment extends BaseFragment<IPointChartView, PointChartPresenter> implements IPointChartView {

    /**
     * Supplies the label that is shown above the chart and used as the data set label.
     */
    public interface Callback {
        String getLabel();
    }

    /**
     * Rebuilt in initArguments as a lambda over the stored label string. A fragment recreated
     * through the no-argument constructor still gets its label from its restored arguments this
     * way.
     */
    private Callback mCallback;

    private TextView mLabel;

    private PieChart mChart;

    /**
     * Categories currently shown. updateData replaces the list whenever it gets a non-empty list
     * with type 1, 2, 3 or 4. updateChart and updateExplain both iterate it in index order, so
     * slice colors and legend rows line up.
     */
    private List<ChartExplain> mData;

    private LinearLayout mExplain;

    /**
     * mNormal colors the swatch, label and value of an unchecked category. mSelect colors the
     * label and value text of a checked one, while a checked swatch keeps the category's own
     * color.
     */
    private int mNormal;
    private int mSelect;

    /**
     * Android recreates fragments through this no-argument constructor, so it must stay public and
     * must not need the callback.
     */
    public PointChartFragment() {
        super();
    }

    /**
     * The callback's label is read here and kept in the arguments, which give the label text in
     * init and the data set label in updateChart, so the callback must not be null.
     */
    public PointChartFragment(Callback callback) {
        super();
        Bundle bundle = new Bundle();
        bundle.putString("label", callback.getLabel());
        setArguments(bundle);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // The bundle key must match the one written by the callback constructor, or the label
        // becomes null.
        String label = arguments.getString("label");
        mCallback = () -> label;
    }

    @Override
    public PointChartPresenter initPresenter() {
        return new PointChartPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.point_chart;
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mLabel = view.findViewById(R.id.label);
        mChart = view.findViewById(R.id.chart);
        mExplain = view.findViewById(R.id.explain);

        mNormal = getColor(R.color.text_light_gray);
        mSelect = getColor(R.color.text_dark_gray);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);

        mLabel.setText(mCallback.getLabel());

        // 初始旋转角度
        mChart.setRotationAngle(0f);
        // 饼状图四周空白处宽度
        mChart.setExtraOffsets(10, 10, 10, 10);
        // 不使用百分比
        mChart.setUsePercentValues(false);

        // 是否可鼠标转动，默认为true
        mChart.setRotationEnabled(false);
        // 是否显示中心文字
        mChart.setDrawCenterText(true);
        // 隐藏图例说明
        mChart.getLegend().setEnabled(false);
        // 设置点击饼图是否突出显示
        mChart.setHighlightPerTapEnabled(true);

        // 隐藏描述
        mChart.getDescription().setEnabled(false);

        // 中心空洞半径百分比，默认为50%
        mChart.setHoleRadius(65);
        // 设置透明圆半径
        mChart.setTransparentCircleRadius(0f);

        // 设置文字颜色
        mChart.setEntryLabelColor(Color.TRANSPARENT);
        // 设置文字大小
        mChart.setEntryLabelTextSize(0);

        // 执行动画
        mChart.animateY(1400, Easing.EaseInOutQuad);

        // 数据为空时的显示
        mChart.post(() -> {
            // 重置数据空文字
            mChart.setNoDataTextColor(Color.BLACK);
            mChart.setNoDataText(getString(R.string.toast_3));
        });
    }

    @Override
    public void updateData(List<JSONObject> pointList, int type) {
        // A null or empty list returns without touching mData, the chart or the legend, so the
        // previous result stays on screen.
        if (pointList != null && !pointList.isEmpty()) {
            // 积分赚取
            if (type == 1) {
                // Eleven fixed buckets whose positions are hard-wired into the switch below
                // through chartList.get(index), so reordering this list moves the totals. The last
                // bucket catches every title not listed. Arrays.asList gives a fixed-size list:
                // items can be changed in place but not added.
                List<ChartExplain> chartList = Arrays.asList(
                        new ChartExplain(Color.parseColor("#FF3AFFEA"), "邀约奖励", 0),
                        new ChartExplain(Color.parseColor("#FFFF5050"), "新消费", 0),
                        new ChartExplain(Color.parseColor("#FF3ADE6B"), "生日奖励", 0),
                        new ChartExplain(Color.parseColor("#FF0FC3AC"), "升级奖励", 0),
                        new ChartExplain(Color.parseColor("#FFFFEA5B"), "完善资料", 0),
                        new ChartExplain(Color.parseColor("#FFFF9256"), "签到", 0),
                        new ChartExplain(Color.parseColor("#FF2F9BFF"), "注册奖励", 0),
                        new ChartExplain(Color.parseColor("#FF70A3FF"), "人工调整", 0),
                        new ChartExplain(Color.parseColor("#FFCF91FF"), "活动奖励", 0),
                        new ChartExplain(Color.parseColor("#FFFF5EEE"), "导入", 0),
                        new ChartExplain(Color.GRAY, "其它", 0)
                );
                for (JSONObject jsonObject : pointList) {
                    // A missing title becomes the empty string and lands in the default bucket.
                    // Example: two rows with the sign-in title and point_value 5 and 3 both go to
                    // index 5, giving it a value of 8 and marking it checked.
                    switch (jsonObject.getString("title") == null ? "" : jsonObject.getString("title")) {
                        case "分享注册积分奖励":
                        case "推荐人获得被推荐人下单奖励":
                            updateItem(chartList.get(0), jsonObject);
                            break;
                        case "初次下单积分奖励":
                        case "非黄金、铂金类订单":
                        case "黄金、铂金类订单":
                            updateItem(chartList.get(1), jsonObject);
                            break;
                        case "生日月下单积分奖励":
                            updateItem(chartList.get(2), jsonObject);
                            break;
                        case "等级奖励(钻石)":
                        case "等级奖励(铂金)":
                        case "等级奖励(黄金)":
                            updateItem(chartList.get(3), jsonObject);
                            break;
                        case "完善会员个人信息 亲属":
                        case "完善会员个人信息 价格":
                        case "完善会员个人信息 偏好":
                        case "完善会员个人信息 兴趣":
                        case "完善会员个人信息 品类":
                        case "完善会员个人信息 姓名":
                        case "完善会员个人信息 性别":
                        case "完善会员个人信息 款式":
                        case "完善会员个人信息 礼品":
                        case "完善会员个人信息 职业":
                        case "完善会员个人信息 邮件":
                        case "完善会员个人信息 钻石":
                            updateItem(chartList.get(4), jsonObject);
                            break;
                        case "签到":
                            updateItem(chartList.get(5), jsonObject);
                            break;
                        case "注册积分奖励":
                        case "额外积分奖励-注册":
                            updateItem(chartList.get(6), jsonObject);
                            break;
                        case "人工操作-通用积分":
                        case "人工操作-专属积分":
                        case "退货":
                            updateItem(chartList.get(7), jsonObject);
                            break;
                        case "活动积分奖励":
                            updateItem(chartList.get(8), jsonObject);
                            break;
                        case "会员导入_积分值":
                            updateItem(chartList.get(9), jsonObject);
                            break;
                        default:
                            updateItem(chartList.get(10), jsonObject);
                    }
                }
                mData = chartList;
            }

            // 积分扣减
            if (type == 2) {
                // Deduction type uses three buckets: two named titles and a catch-all for
                // everything else.
                List<ChartExplain> chartList = Arrays.asList(
                        new ChartExplain(Color.parseColor("#FFFF5050"), "积分抵扣", 0),
                        new ChartExplain(Color.parseColor("#FFFF5EEE"), "积分兑换", 0),
                        new ChartExplain(Color.GRAY, "其它", 0)
                );
                for (JSONObject jsonObject : pointList) {
                    switch (jsonObject.getString("title") == null ? "" : jsonObject.getString("title")) {
                        case "积分抵扣":
                            updateItem(chartList.get(0), jsonObject);
                            break;
                        case "积分兑换":
                            updateItem(chartList.get(1), jsonObject);
                            break;
                        default:
                            updateItem(chartList.get(2), jsonObject);
                    }
                }
                mData = chartList;
            }

            // Types 3 and 4 build one category per row instead of bucketing. The label comes from
            // departmentCode and the value from point.
            if (type == 3 || type == 4) {
                mData = new ArrayList<>();
                int colors[] = new int[]{
                        Color.parseColor("#FF3AFFEA"),
                        Color.parseColor("#FFFF5050"),
                        Color.parseColor("#FF3ADE6B"),
                        Color.parseColor("#FF0FC3AC"),
                        Color.parseColor("#FFFFEA5B"),
                        Color.parseColor("#FFFF9256"),
                        Color.parseColor("#FF2F9BFF"),
                        Color.parseColor("#FF70A3FF"),
                        Color.parseColor("#FFCF91FF"),
                        Color.parseColor("#FFFF5EEE")
                };
                for (int i = 0; i < pointList.size(); i++) {
                    JSONObject jsonObject = pointList.get(i);
                    // Colors cycle through the ten entries by index: row 12 gets colors[2], the
                    // same color as row 2.
                    ChartExplain chartExplain = new ChartExplain(colors[i % 10], jsonObject.getString("departmentCode"), jsonObject.getIntValue("point"));
                    // Every row starts checked, even with a zero or negative value. updateChart
                    // still gives such a row a zero slice.
                    chartExplain.setCheck(true);
                    mData.add(chartExplain);
                }
            }

            updateChart();
            updateExplain();
        }
    }

    /**
     * Adds the row's point_value to the bucket's running total. The check flag follows the sign of
     * the total: 10 then -15 leaves -5 and unchecks the bucket. fastjson's getIntValue yields 0
     * for a missing key, so such a row adds nothing.
     */
    private void updateItem(ChartExplain chartExplain, JSONObject jsonObject) {
        chartExplain.setValue(chartExplain.getValue() + jsonObject.getIntValue("point_value"));
        chartExplain.setCheck(chartExplain.getValue() > 0);
    }

    private void updateChart() {
        // 每个类型都添加一个扇区，未选中或值不大于 0 时该扇区的值为 0
        List<PieEntry> entries = new ArrayList<>();
        // Built in parallel with entries, so colors[i] always paints slice i.
        int[] colors = new int[mData.size()];
        for (int i = 0; i < mData.size(); i++) {
            colors[i] = mData.get(i).getColor();
            // An entry is added for every category, even an empty one, to keep slice indices
            // aligned with the colors array and with mData. The Y value stays 0 unless the
            // category is checked and positive.
            PieEntry pieEntry = new PieEntry(0, mData.get(i).getLabel());
            if (mData.get(i).isCheck() && mData.get(i).getValue() > 0) {
                pieEntry.setY(mData.get(i).getValue());
            }
            entries.add(pieEntry);
        }
        PieDataSet pieDataSet = getPieDataSet(entries, colors);
        PieData pieData = new PieData(pieDataSet);
        // Values are formatted but then drawn with zero size and a transparent color. Slices
        // therefore show no numbers, and the legend rows carry the values.
        pieData.setValueFormatter(new DefaultValueFormatter());
        pieData.setValueTextSize(0);
        pieData.setValueTextColor(Color.TRANSPARENT);
        mChart.setData(pieData);
        // setData alone does not repaint; invalidate forces the chart to redraw the new slices.
        mChart.invalidate();
    }

    private PieDataSet getPieDataSet(List<PieEntry> pieEntries, int[] colors) {
        // The data set label comes from the same callback as the header text.
        PieDataSet set = new PieDataSet(pieEntries, mCallback.getLabel());
        // 设置饼图之间的距离
        set.setSliceSpace(0f);
        // 设置饼图块的颜色
        set.setColors(colors);
        // 指定第一部分边缘到圆心的距离为饼图半径的百分比
        set.setValueLinePart1OffsetPercentage(80.f);
        // 指定饼图第一部分的长度,只有设置“setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)”这个属性才起作用
        set.setValueLinePart1Length(.2f);
        // 指定饼图第二部分的长度，只有设置“setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)”这个属性才起作用
        set.setValueLinePart2Length(.3f);
        // 图表中线的颜色
        set.setValueLineColor(Color.TRANSPARENT);
        // 指定数据在饼图的放置位置
        set.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        // Both value positions are outside the slice, so the line-part lengths above take effect.
        // The lines themselves are transparent, as is the text.
        set.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        return set;
    }

    /**
     * Rebuilds the legend from scratch each time, so calling it twice never duplicates rows.
     */
    private void updateExplain() {
        mExplain.removeAllViews();
        for (ChartExplain chartExplain : mData) {

            // Inflated against the container's parent only to resolve layout params, with attach
            // set to false. The row is then added to mExplain explicitly at the end of the loop.
            View view = getLayoutInflater().inflate(R.layout.point_explain, (ViewGroup) mExplain.getParent(), false);
            QMUIRadiusImageView color = view.findViewById(R.id.color);
            TextView label = view.findViewById(R.id.label);
            TextView value = view.findViewById(R.id.value);

            setColor(color, label, value, chartExplain);

            label.setText(chartExplain.getLabel());
            value.setText(String.valueOf(chartExplain.getValue()));

            // Toggling changes only this row's colors and the chart. The value text and the other
            // rows are not rebuilt. Checking a category whose total is not positive still leaves
            // its slice at zero.
            view.setOnClickListener(v -> {
                chartExplain.setCheck(!chartExplain.isCheck());
                setColor(color, label, value, chartExplain);
                updateChart();
            });

            mExplain.addView(view);
        }
    }

    private void setColor(QMUIRadiusImageView color, TextView label, TextView value, ChartExplain chartExplain) {
        // An unchecked swatch turns gray (mNormal) instead of showing its category color, so color
        // marks selection state.
        color.setBackgroundColor(chartExplain.isCheck() ? chartExplain.getColor() : mNormal);
        label.setTextColor(chartExplain.isCheck() ? mSelect : mNormal);
        value.setTextColor(chartExplain.isCheck() ? mSelect : mNormal);
    }

    @Override
    public String getTitle() {
        // No title is supplied for this fragment.
        return null;
    }

    /**
     * Formats slice values with digit grouping and no decimals. With rounding, 12345.6 becomes
     * "12,346".
     */
    private static class DefaultValueFormatter extends ValueFormatter {
        private String unit;
        private final DecimalFormat format = new DecimalFormat("###,###,##0");

        @Override
        public String getFormattedValue(float value) {
            return unit + format.format(value);
        }

        @Override
        public String getPieLabel(float value, PieEntry pieEntry) {
            // The unit is set to "+" on the first pie-label call and kept in the field for later
            // calls. A slice value of 1500 therefore reads "+1,500".
            unit = "+";
            return unit + format.format(value);
        }
    }
}
