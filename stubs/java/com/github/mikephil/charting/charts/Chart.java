// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served for this build. The base
// of the charts: keeps the data, legend, description, offsets and listener; draws the "no data"
// text when there is nothing to show, else the chart (drawn at once, no animation) and its
// legend; a tap selects the value under it, highlights it and tells the listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    public static final int PAINT_INFO = 7;

    protected T data;
    protected final Legend legend = new Legend();
    /**
     * The description is kept for its setters but is never drawn by this stub. The library draws
     * the description text on the chart when it is enabled.
     */
    protected final Description description = new Description();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This default differs from the library's own default no-data text.
     */
    private String noDataText = "暂无数据";
    private final float[] extraOffsets = new float[4];
    private OnChartValueSelectedListener listener;
    private boolean highlightPerTap = true;
    protected Highlight highlighted;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(dp(12));
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        infoPaint.setColor(color);
    }

    public Paint getPaint(int which) {
        // Only the info paint is served. Other constants, such as the library's description paint
        // constant, give null here, while the library returns the matching paint.
        return which == PAINT_INFO ? infoPaint : null;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /** Extra space (dp) around the chart: left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /** Highlights the first of the given values, or none for null or empty. */
    public void highlightValues(Highlight[] highs) {
        // The library keeps and draws every highlight in the array, not just the first.
        highlighted = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    /** Draws the chart straight away; the easing is not played. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    protected boolean hasData() {
        return data != null && data.getEntryCount() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            Paint.FontMetrics metrics = infoPaint.getFontMetrics();
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f,
                    getHeight() / 2f - (metrics.ascent + metrics.descent) / 2, infoPaint);
            return;
        }
        RectF area = new RectF(getPaddingLeft() + dp(extraOffsets[0]), getPaddingTop() + dp(extraOffsets[1]),
                getWidth() - getPaddingRight() - dp(extraOffsets[2]), getHeight() - getPaddingBottom() - dp(extraOffsets[3]));
        drawChart(canvas, area);
    }

    /** Draws the data (and legend) inside the area. */
    protected abstract void drawChart(Canvas canvas, RectF area);

    /** The value drawn under the point, or null. */
    protected abstract Highlight highlightAt(float x, float y);

    /** The entry a highlight points at. */
    protected abstract Entry entryFor(Highlight highlight);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!highlightPerTap || !hasData()) return super.onTouchEvent(event);
        // Only the finger lifting is handled, wherever the gesture began, so a drag that ends over
        // a value also selects it. The library's touch listeners also handle dragging, pinch zoom
        // and flings, and for pies, rotation.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Highlight h = highlightAt(event.getX(), event.getY());
            if (h != null && (highlighted == null || highlighted.getX() != h.getX()
                    || highlighted.getDataSetIndex() != h.getDataSetIndex())) {
                highlighted = h;
                if (listener != null) listener.onValueSelected(entryFor(h), h);
            } else {
                highlighted = null;
                if (listener != null) listener.onNothingSelected();
            }
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Draws the legend (a colour square and a label per entry) where its alignment puts it in the
     * area, and returns the part of the area left for the chart.
     */
    protected RectF placeLegend(Canvas canvas, RectF area, String[] labels, int[] colors) {
        if (!legend.isEnabled() || labels.length == 0) return area;
        float[] size = legendSize(labels);
        float gap = dp(legend.getYOffset());
        RectF rest = new RectF(area);
        float x, y;
        boolean side = legend.getOrientation() == Legend.LegendOrientation.VERTICAL
                && legend.getHorizontalAlignment() != Legend.LegendHorizontalAlignment.CENTER;
        if (side) {
            boolean left = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT;
            x = left ? area.left : area.right - size[0];
            switch (legend.getVerticalAlignment()) {
                case TOP: y = area.top; break;
                case CENTER: y = area.centerY() - size[1] / 2; break;
                default: y = area.bottom - size[1];
            }
            if (left) rest.left += size[0] + gap; else rest.right -= size[0] + gap;
        } else {
            boolean top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
            y = top ? area.top : area.bottom - size[1];
            switch (legend.getHorizontalAlignment()) {
                case LEFT: x = area.left; break;
                case CENTER: x = area.centerX() - size[0] / 2; break;
                default: x = area.right - size[0];
            }
            if (top) rest.top += size[1] + gap; else rest.bottom -= size[1] + gap;
        }
        drawLegend(canvas, labels, colors, x, y);
        return rest;
    }

    /** The width and height the legend needs. */
    private float[] legendSize(String[] labels) {
        paint.setTextSize(dp(legend.getTextSize()));
        float box = dp(legend.getTextSize()) * 0.8f, width = 0, height = 0;
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        for (String label : labels) {
            float w = box + dp(4) + paint.measureText(label);
            float h = paint.getFontSpacing() + dp(legend.getYEntrySpace());
            if (vertical) {
                width = Math.max(width, w);
                height += h;
            } else {
                width += w + dp(legend.getXEntrySpace());
                height = Math.max(height, h);
            }
        }
        return new float[]{width, height};
    }

    private void drawLegend(Canvas canvas, String[] labels, int[] colors, float left, float top) {
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float box = dp(legend.getTextSize()) * 0.8f;
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float x = left, y = top;
        for (int i = 0; i < labels.length; i++) {
            float line = paint.getFontSpacing();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawRect(x, y + (line - box) / 2, x + box, y + (line + box) / 2, paint);
            paint.setColor(legend.getTextColor());
            canvas.drawText(labels[i], x + box + dp(4), y + line - paint.descent(), paint);
            if (vertical) {
                y += line + dp(legend.getYEntrySpace());
            } else {
                x += box + dp(4) + paint.measureText(labels[i]) + dp(legend.getXEntrySpace());
            }
        }
    }
}
