// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served for this build. The base
// of charts with an x axis and two value axes. The data follows the left axis. Each axis draws
// labelCount + 1 labels spread evenly over its range (the x axis at whole x values), read through
// its formatter; the range is the axis minimum/maximum when set, else 0 (or the data minimum when
// lower) up to the data maximum. A horizontal chart runs x from top to bottom, with the left value
// axis along the top and the right one along the bottom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final boolean horizontal;
    private boolean scaleEnabled = true;
    /** The last drawn content area and ranges, for mapping values to pixels and back. */
    protected RectF content = new RectF();
    protected float xMin, xMax, yMin, yMax;

    BarLineChartBase(Context context, AttributeSet attrs, boolean horizontal) {
        super(context, attrs);
        this.horizontal = horizontal;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Pinch and double-tap zoom are not drawn by this stand-in; the setting is kept. */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** How far the x range reaches past the first and last entry. */
    protected float xPadding() {
        return 0f;
    }

    /** Draws the data sets inside the content area. */
    protected abstract void drawData(Canvas canvas);

    /** Pixel position of a value: {x, y}. */
    protected float[] toPixels(float x, float y) {
        float fx = xMax == xMin ? 0.5f : (x - xMin) / (xMax - xMin);
        float fy = yMax == yMin ? 0f : (y - yMin) / (yMax - yMin);
        return horizontal
                ? new float[]{content.left + fy * content.width(), content.top + fx * content.height()}
                : new float[]{content.left + fx * content.width(), content.bottom - fy * content.height()};
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        List<String> names = new ArrayList<>();
        List<Integer> nameColors = new ArrayList<>();
        // Both y bounds start at 0, so the value range here always reaches 0. The library instead
        // fits each axis to the data, with some space above and below.
        float dataXMin = Float.MAX_VALUE, dataXMax = -Float.MAX_VALUE, dataYMin = 0, dataYMax = 0;
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            if (set.getLabel() != null) {
                names.add(set.getLabel());
                nameColors.add(set.getColor(0));
            }
            for (Entry e : set.getEntries()) {
                dataXMin = Math.min(dataXMin, e.getX());
                dataXMax = Math.max(dataXMax, e.getX());
                dataYMin = Math.min(dataYMin, e.getY());
                dataYMax = Math.max(dataYMax, e.getY());
            }
        }
        int[] colors = new int[nameColors.size()];
        for (int i = 0; i < colors.length; i++) colors[i] = nameColors.get(i);
        RectF rest = placeLegend(canvas, area, names.toArray(new String[0]), colors);
        // A margin so that the values and labels at the edges stay inside the view.
        rest.inset(dp(10), dp(10));

        xMin = dataXMin - xPadding();
        xMax = dataXMax + xPadding();
        yMin = axisLeft.minimumOr(dataYMin);
        yMax = axisLeft.maximumOr(dataYMax);
        if (yMax <= yMin) yMax = yMin + 1;
        float rightMin = axisRight.minimumOr(dataYMin), rightMax = axisRight.maximumOr(dataYMax);
        if (rightMax <= rightMin) rightMax = rightMin + 1;

        float[] xValues = xLabelValues();
        float[] leftValues = spread(yMin, yMax, axisLeft.getLabelCount());
        float[] rightValues = spread(rightMin, rightMax, axisRight.getLabelCount());
        String[] xTexts = texts(xAxis, xValues);
        String[] leftTexts = texts(axisLeft, leftValues);
        String[] rightTexts = texts(axisRight, rightValues);

        // Room for the labels around the content area.
        float gap = dp(4);
        content = new RectF(rest);
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (horizontal) {
            float xWidth = xAxis.isEnabled() ? widest(xAxis, xTexts) + gap : 0;
            if (xBottom) content.left += xWidth; else content.right -= xWidth;
            if (axisLeft.isEnabled()) content.top += lineHeight(axisLeft) + gap;
            if (axisRight.isEnabled()) content.bottom -= lineHeight(axisRight) + gap;
        } else {
            if (axisLeft.isEnabled() && axisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                content.left += widest(axisLeft, leftTexts) + gap;
            }
            if (axisRight.isEnabled() && axisRight.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                content.right -= widest(axisRight, rightTexts) + gap;
            }
            float xHeight = xAxis.isEnabled() ? lineHeight(xAxis) + gap : 0;
            if (xBottom) content.bottom -= xHeight; else content.top += xHeight;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.5f));
        // Grid lines and axis lines.
        for (int i = 0; i < xValues.length && xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled(); i++) {
            paint.setColor(Color.LTGRAY);
            float[] p = toPixels(xValues[i], yMin);
            if (horizontal) canvas.drawLine(content.left, p[1], content.right, p[1], paint);
            else canvas.drawLine(p[0], content.top, p[0], content.bottom, paint);
        }
        // Only one value axis gets grid lines: the left one when it is enabled, otherwise the
        // right one. The library draws grid lines for each enabled axis that has them switched on.
        YAxis gridAxis = axisLeft.isEnabled() ? axisLeft : axisRight;
        float[] gridValues = axisLeft.isEnabled() ? leftValues : rightValues;
        for (int i = 0; i < gridValues.length && gridAxis.isEnabled() && gridAxis.isDrawGridLinesEnabled(); i++) {
            paint.setColor(Color.LTGRAY);
            float[] p = toPixels(xMin, scale(gridValues[i], gridAxis == axisLeft ? yMin : rightMin,
                    gridAxis == axisLeft ? yMax : rightMax));
            if (horizontal) canvas.drawLine(p[0], content.top, p[0], content.bottom, paint);
            else canvas.drawLine(content.left, p[1], content.right, p[1], paint);
        }
        paint.setColor(Color.GRAY);
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            if (horizontal) {
                float x = xBottom ? content.left : content.right;
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            } else {
                float y = xBottom ? content.bottom : content.top;
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            if (horizontal) canvas.drawLine(content.left, content.top, content.right, content.top, paint);
            else canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            if (horizontal) canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
            else canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }

        // Labels.
        paint.setStyle(Paint.Style.FILL);
        if (xAxis.isEnabled()) {
            style(xAxis);
            for (int i = 0; i < xValues.length; i++) {
                float[] p = toPixels(xValues[i], yMin);
                if (horizontal) {
                    paint.setTextAlign(xBottom ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    canvas.drawText(xTexts[i], xBottom ? content.left - gap : content.right + gap,
                            p[1] - (paint.ascent() + paint.descent()) / 2, paint);
                } else {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(xTexts[i], p[0], xBottom ? content.bottom + gap - paint.ascent()
                            : content.top - gap - paint.descent(), paint);
                }
            }
        }
        drawValueLabels(canvas, axisLeft, leftValues, leftTexts, yMin, yMax, true);
        drawValueLabels(canvas, axisRight, rightValues, rightTexts, rightMin, rightMax, false);

        canvas.save();
        canvas.clipRect(content.left - dp(8), content.top - dp(24), content.right + dp(48), content.bottom + dp(8));
        drawData(canvas);
        canvas.restore();
    }

    private void drawValueLabels(Canvas canvas, YAxis axis, float[] values, String[] texts,
                                 float min, float max, boolean left) {
        if (!axis.isEnabled()) return;
        style(axis);
        float gap = dp(4);
        boolean inside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
        for (int i = 0; i < values.length; i++) {
            float[] p = toPixels(xMin, scale(values[i], min, max));
            if (horizontal) {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(texts[i], p[0], left ? content.top - gap - paint.descent()
                        : content.bottom + gap - paint.ascent(), paint);
            } else {
                boolean alignRight = left != inside;
                paint.setTextAlign(alignRight ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float x = left ? (inside ? content.left + gap : content.left - gap)
                        : (inside ? content.right - gap : content.right + gap);
                canvas.drawText(texts[i], x, p[1] - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
    }

    /** Maps a value of an axis with its own range onto the left axis range used for drawing. */
    private float scale(float value, float min, float max) {
        return yMin + (value - min) / (max - min) * (yMax - yMin);
    }

    /** Whole x values from the first entry to the last, thinned to at most labelCount + 1. */
    private float[] xLabelValues() {
        float first = (float) Math.ceil(xMin + xPadding()), last = (float) Math.floor(xMax - xPadding());
        if (last < first) return new float[0];
        int step = (int) Math.max(1, Math.ceil((last - first) / xAxis.getLabelCount()));
        int count = (int) ((last - first) / step) + 1;
        float[] values = new float[count];
        for (int i = 0; i < count; i++) values[i] = first + i * step;
        return values;
    }

    private static float[] spread(float min, float max, int intervals) {
        float[] values = new float[intervals + 1];
        for (int i = 0; i <= intervals; i++) values[i] = min + (max - min) * i / intervals;
        return values;
    }

    private static String[] texts(AxisBase axis, float[] values) {
        String[] texts = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            String text = axis.getValueFormatter().getFormattedValue(values[i]);
            texts[i] = text == null ? "" : text;
        }
        return texts;
    }

    private void style(AxisBase axis) {
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setColor(axis.getTextColor());
    }

    private float widest(AxisBase axis, String[] texts) {
        style(axis);
        float widest = 0;
        for (String text : texts) widest = Math.max(widest, paint.measureText(text));
        return widest;
    }

    private float lineHeight(AxisBase axis) {
        style(axis);
        return paint.descent() - paint.ascent();
    }

    /** Draws the value text of an entry next to its point. */
    protected void drawValue(Canvas canvas, DataSet<? extends Entry> set, int index, float[] p) {
        if (!set.isDrawValuesEnabled()) return;
        Entry e = set.getEntries().get(index);
        String text = set.getValueFormatter().getFormattedValue(e.getY());
        if (text == null) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(set.getValueTextSize()));
        paint.setColor(set.getValueTextColor(index));
        if (horizontal) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(text, p[0] + dp(4), p[1] - (paint.ascent() + paint.descent()) / 2, paint);
        } else {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, p[0], p[1] - dp(6), paint);
        }
    }

    @Override
    protected Highlight highlightAt(float x, float y) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        List<? extends DataSet<? extends Entry>> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            for (Entry e : sets.get(s).getEntries()) {
                float[] p = toPixels(e.getX(), e.getY());
                // Only the distance along the x direction counts here, so a tap anywhere in a
                // column picks the nearest x, and on a tie the earlier data set wins. The
                // library's highlighter also weighs the distance in y to choose between data sets.
                float distance = Math.abs(horizontal ? p[1] - y : p[0] - x);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), p[0], p[1], s);
                }
            }
        }
        return best;
    }

    @Override
    protected Entry entryFor(Highlight highlight) {
        for (Entry e : data.getDataSets().get(highlight.getDataSetIndex()).getEntries()) {
            if (e.getX() == highlight.getX()) return e;
        }
        return null;
    }
}
