// Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map): not served by any registry
// and needs native code and map tiles. Draws a plain grid with the device location and the last
// tapped point marked; a tap reports its point (from the map status centre and zoom) to the
// map's click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LogoPosition logoPosition = LogoPosition.logoPostionleftBottom;
    private LatLng tapped;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void setLogoPosition(LogoPosition position) {
        logoPosition = position;
    }

    public void onResume() {
        invalidate();
    }

    /**
     * Empty in this stub, while the Baidu MapView pauses its map rendering in onPause.
     */
    public void onPause() {
    }

    /**
     * Only drops the click listener here, while the Baidu MapView releases its map resources in
     * onDestroy.
     */
    public void onDestroy() {
        map.clickListener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            tapped = map.pointAt(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
            invalidate();
            if (map.clickListener != null) map.clickListener.onMapClick(tapped);
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.rgb(0xD8, 0xD4, 0xCC));
        float step = 40 * getResources().getDisplayMetrics().density;
        for (float x = 0; x < getWidth(); x += step) canvas.drawLine(x, 0, x, getHeight(), paint);
        for (float y = 0; y < getHeight(); y += step) canvas.drawLine(0, y, getWidth(), y, paint);
        if (map.myLocationEnabled && map.myLocation != null) {
            mark(canvas, new LatLng(map.myLocation.latitude, map.myLocation.longitude), Color.rgb(0x1E, 0x88, 0xE5));
        }
        if (tapped != null) mark(canvas, tapped, Color.rgb(0xE5, 0x39, 0x35));
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        // The text "地图" stands in for the Baidu logo; only logoPostionleftTop moves it to the top,
        // and any other position draws it at the bottom left.
        float textY = logoPosition == LogoPosition.logoPostionleftTop ? paint.getTextSize() + 8 : getHeight() - 8;
        canvas.drawText("地图", 8, textY, paint);
    }

    /** Draws a dot where the point lies, relative to the map centre. */
    private void mark(Canvas canvas, LatLng point, int color) {
        float[] offset = offsetOf(point);
        paint.setColor(color);
        canvas.drawCircle(getWidth() / 2f + offset[0], getHeight() / 2f + offset[1],
                8 * getResources().getDisplayMetrics().density, paint);
    }

    private float[] offsetOf(LatLng point) {
        LatLng origin = map.pointAt(0, 0);
        LatLng east = map.pointAt(1, 0);
        LatLng south = map.pointAt(0, 1);
        float dx = (float) ((point.longitude - origin.longitude) / (east.longitude - origin.longitude));
        float dy = (float) ((point.latitude - origin.latitude) / (south.latitude - origin.latitude));
        return new float[]{dx, dy};
    }
}
