/*
 * Draws the overlay that ScannerView uses as its view finder: a dimmed mask around a square frame,
 * corner brackets, a moving laser bar and a tip line below the frame. The frame rectangle is
 * computed from the view size in onSizeChanged and returned by getFramingRect. onDraw does nothing
 * until that rectangle exists. The laser schedules its own next redraw, so the overlay keeps
 * animating once it has drawn.
 */
package com.elritra.superadvise.ui.fragment.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.shouzhong.scanner.IViewFinder;

public class ScanViewFinder extends View implements IViewFinder {
    /**
     * Null until the first size change; each later resize rebuilds it.
     */
    private Rect framingRect;
    // 扫描框比例
    private float widthRatio = 0.8f, heightWidthRatio = 1f;
    // 扫描框偏移
    private int leftOffset = -1, topOffset = -1;
    // 激光线Y坐标偏移
    private int position;
    // 激光线颜色
    private int laserColor = 0xFF3E80F1;
    // 扫描框四角颜色
    private int borderColor = 0xFF3E80F1;
    // 四角的边长
    private int borderLineLength = 72;
    // 四角的线宽
    private int borderStrokeWidth = 12;
    // 四边阴影颜色（除扫描框外）
    private int maskColor = 0x60000000;
    // 扫描框下方的文字
    private String tipText = "请将条码置于取景框内扫描。";

    private Paint laserPaint;
    private Paint borderPaint;
    private Paint maskPaint;
    private Paint tipPaint;

    public ScanViewFinder(Context context) {
        super(context);
        // A plain View skips onDraw unless this flag is cleared.
        this.setWillNotDraw(false);
        // Paints are built once here, so every frame reuses them.
        laserPaint = new Paint();
        laserPaint.setColor(this.laserColor);
        laserPaint.setStyle(Paint.Style.FILL);
        maskPaint = new Paint();
        maskPaint.setColor(maskColor);
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderStrokeWidth);
        borderPaint.setAntiAlias(true);
        tipPaint = new Paint();
        tipPaint.setColor(Color.WHITE);
        tipPaint.setTextSize(sp2px(14));
        tipPaint.setAntiAlias(true);
        tipPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.updateFramingRect();
    }

    private void updateFramingRect() {
        int viewWidth = this.getWidth();
        int viewHeight = this.getHeight();
        int width = (int) (viewWidth * widthRatio);
        // The frame is 80% of the view width and as tall as it is wide. With negative offsets it
        // is centred horizontally and starts a sixth of the way down. For a 1080x1920 view: width
        // 864, height 864, left 108, top 320, giving Rect(108, 320, 972, 1184).
        int height = (int) (width * heightWidthRatio);
        int left = leftOffset < 0 ? (viewWidth - width) / 2 : leftOffset;
        int top = this.topOffset < 0 ? viewHeight / 6 : this.topOffset;
        framingRect = new Rect(left, top, left + width, top + height);
    }

    @Override
    public Rect getFramingRect() {
        return this.framingRect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.framingRect == null) {
            return;
        }
        this.drawViewFinderMask(canvas);
        this.drawViewFinderBorder(canvas);
        this.drawLaser(canvas);
        this.drawTip(canvas);
    }

    // 绘制四周阴影
    private void drawViewFinderMask(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Four bands cover everything outside the frame: full width above and below, plus the
        // strips to its left and right, leaving the frame interior undimmed.
        canvas.drawRect(0F, 0F, width, framingRect.top, maskPaint);
        canvas.drawRect(0F, framingRect.top, framingRect.left, framingRect.bottom, maskPaint);
        canvas.drawRect(framingRect.right, framingRect.top, width, framingRect.bottom, maskPaint);
        canvas.drawRect(0F, framingRect.bottom, width, height, maskPaint);
    }

    // 绘制扫描框
    private void drawViewFinderBorder(Canvas canvas) {
        // Two lines per corner, each reaching borderLineLength along the frame edge. Both are
        // pushed out by half the stroke width (6 px), so the 12 px stroke sits outside the frame
        // and the two arms of a corner meet at the same outer point.
        canvas.drawLine(framingRect.left - (borderStrokeWidth / 2), framingRect.top + borderLineLength, framingRect.left - (borderStrokeWidth / 2), framingRect.top - (borderStrokeWidth / 2), borderPaint);
        canvas.drawLine(framingRect.left - (borderStrokeWidth / 2), framingRect.top - (borderStrokeWidth / 2), framingRect.left + borderLineLength, framingRect.top - (borderStrokeWidth / 2), borderPaint);
        canvas.drawLine(framingRect.right + (borderStrokeWidth / 2), framingRect.top + borderLineLength, framingRect.right + (borderStrokeWidth / 2), framingRect.top - (borderStrokeWidth / 2), borderPaint);
        canvas.drawLine(framingRect.right + (borderStrokeWidth / 2), framingRect.top - (borderStrokeWidth / 2), framingRect.right - borderLineLength, framingRect.top - (borderStrokeWidth / 2), borderPaint);
        canvas.drawLine(framingRect.left - (borderStrokeWidth / 2), framingRect.bottom - borderLineLength, framingRect.left - (borderStrokeWidth / 2), framingRect.bottom + (borderStrokeWidth / 2), borderPaint);
        canvas.drawLine(framingRect.left - (borderStrokeWidth / 2), framingRect.bottom + (borderStrokeWidth / 2), framingRect.left + borderLineLength, framingRect.bottom + (borderStrokeWidth / 2), borderPaint);
        canvas.drawLine(framingRect.right + (borderStrokeWidth / 2), framingRect.bottom - borderLineLength, framingRect.right + (borderStrokeWidth / 2), framingRect.bottom + (borderStrokeWidth / 2), borderPaint);
        canvas.drawLine(framingRect.right + (borderStrokeWidth / 2), framingRect.bottom + (borderStrokeWidth / 2), framingRect.right - borderLineLength, framingRect.bottom + (borderStrokeWidth / 2), borderPaint);
    }

    // 绘制激光线
    private void drawLaser(Canvas canvas) {
        // The 5 px bar is inset 10 px from the frame's sides and top, and is moved down by
        // position.
        int top = framingRect.top + 10 + position;
        canvas.drawRect(
                framingRect.left + 10,
                top,
                framingRect.right - 10,
                top + 5,
                laserPaint
        );
        // Moves 2 px per draw and restarts at 0 once position passes the frame height minus 25.
        // For an 864 px frame, that reset happens when position reaches 840.
        position = (framingRect.bottom - framingRect.top - 25) < position ? 0 : position + 2;
        // Schedules the next frame after 20 ms, invalidating only the inset frame area; this keeps
        // the laser moving for as long as the view draws.
        this.postInvalidateDelayed(20L, framingRect.left + 10, framingRect.top + 10, framingRect.right - 10, framingRect.bottom - 10);
    }

    // 绘制提示文字
    private void drawTip(Canvas canvas) {
        // tipPaint is centre-aligned, so x is the text's midpoint and the tip sits centred on the
        // view, 40 dp below the frame.
        float x = this.getWidth() / 2F;
        float y = framingRect.bottom + dp2px(40);
        canvas.drawText(tipText, x, y, tipPaint);
    }

    public void setTipText(String text) {
        this.tipText = text;
        // Redraws so that the new tip shows at once.
        this.invalidate();
    }

    // dp转px
    private int dp2px(float dp) {
        // Adds 0.5 before truncating so the result rounds; at density 3, 40 dp gives 120 px.
        return (int) (dp * this.getResources().getDisplayMetrics().density + 0.5f);
    }

    // sp转px
    private int sp2px(float sp) {
        // Same rounding using the font scale; at scaledDensity 3, 14 sp gives 42 px.
        return (int) (this.getResources().getDisplayMetrics().scaledDensity * sp + 0.5f);
    }
}
