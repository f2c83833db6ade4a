/*
 * Draws the viewfinder overlay for the card scanner: a translucent mask over the whole view with a
 * rounded-corner window cut out, four blue corner arcs on that window, and a horizontal line
 * sweeping down inside it. The window rectangle is computed from the view size in onSizeChanged
 * and handed to the scanner through getFramingRect; until then onDraw draws nothing. Each
 * drawLaser call schedules the next redraw, so the sweep animates itself.
 */
package com.elritra.superadvise.ui.fragment.mine.setting.card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.shouzhong.scanner.IViewFinder;

/**
 * description:卡片扫码区域，绘制遮罩、圆角边框和扫描线。
 */
public class CardFinder extends View implements IViewFinder {
    // 定义扫码区域
    private Rect framingRect;
    // 线长
    private final int borderLineLength = 72;
    // 画笔
    private final Paint maskPaint, borderPaint, laserPaint;

    // 扫描线相对扫码区域顶部的位置
    private int position = 40;

    public CardFinder(Context context) {
        super(context);

        // 允许调用onDraw进行绘制
        setWillNotDraw(false);

        laserPaint = new Paint();
        // Laser and border share the same opaque blue.
        laserPaint.setColor(0xFF3E80F1);
        laserPaint.setStyle(Paint.Style.FILL);

        // 使用默认的灰色蒙版
        maskPaint = new Paint();
        // Alpha 0x60 out of 0xFF gives roughly 38% black over the preview.
        maskPaint.setColor(0x60000000);
        maskPaint.setStyle(Paint.Style.FILL);

        // 采用默认配色
        borderPaint = new Paint();
        borderPaint.setColor(0xFF3E80F1);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A stroke is centered on its path, so half of the 12 px falls outside the window edge.
        borderPaint.setStrokeWidth(12.0f);
        borderPaint.setAntiAlias(true);
    }

    /**
     * 尺寸确定（onSizeChanged）之后才有效
     */
    @Override
    public Rect getFramingRect() {
        // Null until the first size change; onDraw checks for that.
        return framingRect;
    }

    /**
     * 尺寸改变时重新计算扫码区域
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recomputed on every size change, so the window follows the new width and height.
        updateFramingRect();
    }

    /**
     * 绘制遮罩、边框和扫描线
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (getFramingRect() == null)
            return;

        drawViewFinderMask(canvas);
        drawViewFinderBorder(canvas);
        drawLaser(canvas);
    }

    private void drawViewFinderMask(Canvas canvas) {
        Rect framingRect = getFramingRect();
        // The mask starts as a rectangle covering the whole canvas.
        Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        Path path = new Path();

        // Corners are quadratic curves whose control point is the rect corner and whose ends lie
        // borderLineLength (72 px) along each edge, the same curves the border strokes, so cutout
        // and arcs line up.
        path.moveTo(framingRect.left, framingRect.top + borderLineLength);
        path.quadTo(framingRect.left, framingRect.top,framingRect.left + borderLineLength, framingRect.top);

        path.lineTo(framingRect.right - borderLineLength, framingRect.top);
        path.quadTo(framingRect.right, framingRect.top,framingRect.right, framingRect.top + borderLineLength);

        path.lineTo(framingRect.right, framingRect.bottom - borderLineLength);
        path.quadTo(framingRect.right, framingRect.bottom,framingRect.right - borderLineLength, framingRect.bottom);

        path.lineTo(framingRect.left + borderLineLength, framingRect.bottom);
        path.quadTo(framingRect.left, framingRect.bottom,framingRect.left, framingRect.bottom - borderLineLength);

        path.lineTo(framingRect.left, framingRect.top + borderLineLength);

        Path pathRect = new Path();
        pathRect.moveTo(rect.left, rect.top);
        pathRect.lineTo(rect.right, rect.top);
        pathRect.lineTo(rect.right, rect.bottom);
        pathRect.lineTo(rect.left, rect.bottom);
        pathRect.lineTo(rect.left, rect.top);
        // XOR with the full-canvas rectangle keeps only the area outside the rounded window,
        // leaving the window itself unshaded.
        pathRect.op(path, Path.Op.XOR);

        canvas.drawPath(pathRect, maskPaint);
    }

    private void drawViewFinderBorder(Canvas canvas) {
        Rect framingRect = getFramingRect();
        Path path = new Path();

        // Only the four corner arcs are stroked, with no straight edges between them.
        path.moveTo(framingRect.left, framingRect.top + borderLineLength);
        path.quadTo(framingRect.left, framingRect.top,framingRect.left + borderLineLength, framingRect.top);
        canvas.drawPath(path, borderPaint);

        path.moveTo(framingRect.right - borderLineLength, framingRect.top);
        path.quadTo(framingRect.right, framingRect.top,framingRect.right, framingRect.top + borderLineLength);
        canvas.drawPath(path, borderPaint);

        path.moveTo(framingRect.right, framingRect.bottom - borderLineLength);
        path.quadTo(framingRect.right, framingRect.bottom,framingRect.right - borderLineLength, framingRect.bottom);
        canvas.drawPath(path, borderPaint);

        path.moveTo(framingRect.left + borderLineLength, framingRect.bottom);
        path.quadTo(framingRect.left, framingRect.bottom,framingRect.left, framingRect.bottom - borderLineLength);
        canvas.drawPath(path, borderPaint);
    }

    private void drawLaser(Canvas canvas) {
        Rect framingRect = getFramingRect();
        // The line is 5 px tall, inset 30 px from both sides, and drawn position px below the
        // window top.
        canvas.drawRect(new Rect(framingRect.left + 30, framingRect.top + position,
                framingRect.right - 30, framingRect.top + position + 5), laserPaint);

        // Position advances 2 px per frame and wraps to 30 once it passes window height minus 65;
        // e.g. a 546 px tall window wraps after the line is drawn at 482.
        if (framingRect.bottom - framingRect.top - 65 < position) position = 30;
        else position = position + 2;

        // Invalidates only the window inset by 30 px, 20 ms later, which triggers the next onDraw
        // and so the next sweep step.
        postInvalidateDelayed(20, framingRect.left + 30, framingRect.top + 30,
                framingRect.right - 30, framingRect.bottom - 30);
    }

    private synchronized void updateFramingRect() {
        Point screenResolution = new Point(getWidth(), getHeight());
        // 计算扫码有效区域的画幅
        int width = (int) (screenResolution.x * 0.9f);
        // Width is 90% of the view width and height is width × 0.5626; e.g. a 1080 px wide view
        // gives 972 × 546 with a 54 px left offset.
        int height = (int) (width * 0.5626f);
        // 计算有效区域的坐标信息
        int leftOffset = (screenResolution.x - width) / 2;
        int statusBarHeight = QMUIDisplayHelper.dp2px(getContext(), QMUIStatusBarHelper.getStatusbarHeight(getContext()));
        // The window's bottom edge sits at half of view height plus status bar height; e.g. height
        // 1920 and a status bar value of 80 put the bottom at 1000 and the top at 454 for a 546 px
        // window.
        int topOffset = (screenResolution.y + statusBarHeight) / 2 - height;

        framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
    }
}
