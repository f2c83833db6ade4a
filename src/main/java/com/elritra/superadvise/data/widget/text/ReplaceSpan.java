package com.elritra.superadvise.data.widget.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

/**
 * 填空：模板中的一个空。Draws its text (or nothing) over an underline at least four characters
 * wide; the checked blank, being edited, has a blue underline.
 */
public class ReplaceSpan extends ReplacementSpan {

    private static final int CheckedColor = Color.parseColor("#FF1E88E5");

    private final int id;
    private String text = "";
    private Integer color;
    private boolean checked;

    public ReplaceSpan(int id) {
        this.id = id;
    }

    /**
     * 点击某个空
     */
    public interface OnClickListener {
        void OnClick(TextView textView, int id, ReplaceSpan replaceSpan);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            fm.top = metrics.top;
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.bottom = metrics.bottom;
            fm.leading = metrics.leading;
        }
        return (int) Math.ceil(Math.max(paint.measureText(this.text), paint.measureText("空空空空")));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        if (color != null) paint.setColor(color);
        canvas.drawText(this.text, x, y, paint);
        if (checked) paint.setColor(CheckedColor);
        float lineY = y + paint.descent();
        canvas.drawLine(x, lineY, x + getSize(paint, text, start, end, null), lineY, paint);
        paint.setColor(oldColor);
    }

    public int getId() {
        return id;
    }

    /**
     * Never null.
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    /**
     * null keeps the TextView's colour.
     */
    public void setColor(Integer color) {
        this.color = color;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
