// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served for this build. Draws the
// slices clockwise from the rotation angle (270 = top), each y / total of the circle, with the
// hole in the middle (hole radius in percent of the pie radius), the entry labels and values
// inside the slices or outside at the end of a value line, and the legend (one row per entry).
// The highlighted slice is drawn pushed out. A tap on a slice selects it: the highlight's x is
// the slice index, its pixel position the tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean usePercentValues;
    private boolean drawCenterText = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private int holeColor = Color.WHITE;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private float centerX, centerY, radius;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /** Turning by touch is not offered by this stand-in; the setting is kept. */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setUsePercentValues(boolean use) {
        usePercentValues = use;
    }

    /**
     * The setting is only stored: this stub draws no centre text, while the library draws the
     * centre text when this is on.
     */
    public void setDrawCenterText(boolean draw) {
        drawCenterText = draw;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float sizeDp) {
        entryLabelTextSize = sizeDp;
    }

    private float total() {
        float total = 0;
        for (PieEntry e : data.getDataSet().getEntries()) total += Math.abs(e.getY());
        return total;
    }

    @Override
    protected boolean hasData() {
        return super.hasData() && total() > 0;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        String[] labels = new String[entries.size()];
        int[] colors = new int[entries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel();
            colors[i] = set.getColor(i);
        }
        RectF rest = placeLegend(canvas, area, labels, colors);
        boolean outside = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE
                || set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float half = Math.min(rest.width(), rest.height()) / 2;
        centerX = rest.centerX();
        centerY = rest.centerY();
        radius = outside ? half * 0.7f : half * 0.95f;
        float margin = half - radius;
        float total = total();

        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getY()) / total * 360f;
            float r = highlighted != null && (int) highlighted.getX() == i ? radius + dp(6) : radius;
            paint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(centerX - r, centerY - r, centerX + r, centerY + r), angle, sweep, true, paint);
            angle += sweep;
        }
        if (transparentCircleRadius > holeRadius) {
            paint.setColor(holeColor);
            paint.setAlpha(100);
            canvas.drawCircle(centerX, centerY, radius * transparentCircleRadius / 100f, paint);
        }
        if (holeRadius > 0) {
            paint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, radius * holeRadius / 100f, paint);
        }

        // Labels and values.
        angle = rotationAngle;
        float innerR = radius * Math.max(0, holeRadius) / 100f;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = Math.abs(e.getY()) / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            angle += sweep;
            if (sweep == 0) continue;
            float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
            // Here a text size of zero or less switches entry labels off. The library switches
            // them with its own setDrawEntryLabels setting.
            String label = entryLabelTextSize > 0 ? e.getLabel() : null;
            float value = usePercentValues ? Math.abs(e.getY()) / total * 100f : e.getY();
            String valueText = set.isDrawValuesEnabled() ? set.getValueFormatter().getPieLabel(value, e) : null;

            float insideR = (radius + innerR) / 2;
            float ix = centerX + cos * insideR, iy = centerY + sin * insideR;
            float startR = radius * set.getValueLinePart1OffsetPercentage() / 100f;
            float bendR = radius + Math.min(set.getValueLinePart1Length() * radius, margin / 2);
            float bx = centerX + cos * bendR, by = centerY + sin * bendR;
            float ex = bx + (cos >= 0 ? 1 : -1) * Math.min(set.getValueLinePart2Length() * radius, margin / 2);
            boolean labelOut = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
            boolean valueOut = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
            if ((labelOut && label != null) || (valueOut && valueText != null)) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(1));
                paint.setColor(set.getValueLineColor(i));
                canvas.drawLine(centerX + cos * startR, centerY + sin * startR, bx, by, paint);
                canvas.drawLine(bx, by, ex, by, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            Paint.Align outAlign = cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT;
            float outX = ex + (cos >= 0 ? dp(2) : -dp(2));
            // The value goes on the first line, the label below it, where both share a place.
            float outY = by, inY = iy;
            if (valueText != null) {
                paint.setTextSize(dp(set.getValueTextSize()));
                paint.setColor(set.getValueTextColor(i));
                paint.setTextAlign(valueOut ? outAlign : Paint.Align.CENTER);
                canvas.drawText(valueText, valueOut ? outX : ix, valueOut ? outY : inY, paint);
                if (valueOut) outY += paint.getFontSpacing(); else inY += paint.getFontSpacing();
            }
            if (label != null) {
                paint.setTextSize(dp(entryLabelTextSize));
                paint.setColor(entryLabelColor);
                paint.setTextAlign(labelOut ? outAlign : Paint.Align.CENTER);
                canvas.drawText(label, labelOut ? outX : ix, labelOut ? outY : inY, paint);
            }
        }
    }

    @Override
    protected Highlight highlightAt(float x, float y) {
        float dx = x - centerX, dy = y - centerY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance > radius || distance < radius * holeRadius / 100f) return null;
        float tapAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float along = ((tapAngle - rotationAngle) % 360 + 360) % 360;
        List<PieEntry> entries = data.getDataSet().getEntries();
        float total = total(), angle = 0;
        for (int i = 0; i < entries.size(); i++) {
            angle += Math.abs(entries.get(i).getY()) / total * 360f;
            if (along < angle) return new Highlight(i, entries.get(i).getY(), x, y, 0);
        }
        return null;
    }

    @Override
    protected Entry entryFor(Highlight highlight) {
        return data.getDataSet().getEntries().get((int) highlight.getX());
    }
}
