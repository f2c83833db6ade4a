// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served for this build. Draws a
// bar per entry from the value 0 (or the axis minimum) to its value, left to right, each bar
// barWidth x units thick, its value after its end; the highlighted bar is drawn darker.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class HorizontalBarChart extends BarLineChartBase<BarData> {

    public HorizontalBarChart(Context context) {
        this(context, null);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }

    @Override
    protected float xPadding() {
        return data == null ? 0 : data.getBarWidth() / 2;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = data.getBarWidth() / 2;
        List<BarDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float base = Math.max(yMin, Math.min(yMax, 0));
                float[] start = toPixels(e.getX() - half, base);
                float[] end = toPixels(e.getX() + half, e.getY());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawRect(Math.min(start[0], end[0]), start[1], Math.max(start[0], end[0]), end[1], paint);
                if (highlighted != null && highlighted.getDataSetIndex() == s && highlighted.getX() == e.getX()) {
                    paint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawRect(Math.min(start[0], end[0]), start[1], Math.max(start[0], end[0]), end[1], paint);
                }
                drawValue(canvas, set, i, toPixels(e.getX(), e.getY()));
            }
        }
    }
}
