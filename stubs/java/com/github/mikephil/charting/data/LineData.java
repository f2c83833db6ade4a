// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served for this build.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet... sets) {
        super(sets);
    }
}
