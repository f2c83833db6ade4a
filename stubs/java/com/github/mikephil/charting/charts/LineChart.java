// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served for this build. Draws each
// data set as straight lines through its entries with a circle on each, its values above them, and
// cross lines through the highlighted value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            // Every segment takes the set's first colour. The library colours each segment by its
            // own index when a set has several colours.
            paint.setColor(set.getColor(0));
            for (int i = 1; i < entries.size(); i++) {
                float[] a = toPixels(entries.get(i - 1).getX(), entries.get(i - 1).getY());
                float[] b = toPixels(entries.get(i).getX(), entries.get(i).getY());
                canvas.drawLine(a[0], a[1], b[0], b[1], paint);
            }
            for (int i = 0; i < entries.size(); i++) {
                float[] p = toPixels(entries.get(i).getX(), entries.get(i).getY());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(p[0], p[1], dp(4), paint);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(p[0], p[1], dp(2), paint);
                drawValue(canvas, set, i, p);
            }
        }
        if (highlighted != null) {
            float[] p = toPixels(highlighted.getX(), highlighted.getY());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(0.5f));
            paint.setColor(Color.rgb(255, 187, 115));
            canvas.drawLine(p[0], content.top, p[0], content.bottom, paint);
            canvas.drawLine(content.left, p[1], content.right, p[1], paint);
        }
    }
}
