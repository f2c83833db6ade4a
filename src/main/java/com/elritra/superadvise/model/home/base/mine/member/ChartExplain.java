/*
 * Models one slice of a points pie chart and supplies two fixed slice sets. initObtain() and
 * initUse() build new objects on every call, so a caller may set values and check flags without
 * touching another caller's array. color and label are final; value and check change as the chart
 * is filled and toggled.
 */
package com.elritra.superadvise.model.home.base.mine.member;

import android.graphics.Color;

/**
 * 积分饼图的一项：颜色、名称、积分值，以及是否选中（选中时才画进饼图）。
 */
public class ChartExplain {
    private final int color;
    private final String label;
    private int value;
    /**
     * Starts false for every slice built here, so a fresh array draws nothing until slices are
     * checked.
     */
    private boolean check;

    public ChartExplain(int color, String label, int value) {
        this.color = color;
        this.label = label;
        this.value = value;
    }

    /**
     * 获得积分的11类，下标顺序与 IntegralRecordFragment.updateObtain 的分类一致，最后一项"其它"。
     */
    public static ChartExplain[] initObtain() {
        // Every entry starts at 0. Indices are positional: inserting or reordering entries shifts
        // every later index, which must stay in step with the categories that fill them, and the
        // grey last entry catches the rest.
        return new ChartExplain[]{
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
        };
    }

    /**
     * 使用积分的3类：积分抵扣、积分兑换、其它。
     */
    public static ChartExplain[] initUse() {
        // Same positional rule as initObtain, with three entries whose last is the grey catch-all.
        return new ChartExplain[]{
                new ChartExplain(Color.parseColor("#FFFF5050"), "积分抵扣", 0),
                new ChartExplain(Color.parseColor("#FFFF5EEE"), "积分兑换", 0),
                new ChartExplain(Color.GRAY, "其它", 0)
        };
    }

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
