// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served for this build.
package com.github.mikephil.charting.components;

/**
 * Holds the label position, outside the chart unless set.
 */
public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return position;
    }
}
