/*
 * Draws the scan finder over the preview: a dim layer over everything except a centred square,
 * which gets a white outline.
 */
package com.elritra.superadvise.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.elritra.superadvise.zxing.base.BaseFinderView;

/**
 * Finder of the list scan screens: a darkened preview with a clear square in the middle, framed
 * in white, where the code is held.
 */
public class ListFinderView extends BaseFinderView {
    private final Paint mask = new Paint();
    private final Paint frame = new Paint();

    public ListFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mask.setColor(0x60000000);
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setCameraManager has given a manager.
        if (cameraManager == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // The square is two thirds of the shorter side, centred; on a 720 by 1280 view, side is
        // 480, left 120 and top 400.
        int side = Math.min(width, height) * 2 / 3;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        // Four bands (above, left, right and below) cover the rest, so the square stays undimmed
        // and no area is painted twice.
        canvas.drawRect(0, 0, width, top, mask);
        canvas.drawRect(0, top, left, top + side, mask);
        canvas.drawRect(left + side, top, width, top + side, mask);
        canvas.drawRect(0, top + side, width, height, mask);
        canvas.drawRect(left, top, left + side, top + side, frame);
    }
}
