package com.elritra.superadvise.zxing.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elritra.superadvise.zxing.camera.CameraManager;

/**
 * View drawn over the camera preview of a scan screen. It draws only once a camera manager is set.
 */
public abstract class BaseFinderView extends View {
    protected CameraManager cameraManager;

    public BaseFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    /**
     * Draws the finder again, e.g. when scanning starts again after a result.
     */
    public void drawViewfinder() {
        invalidate();
    }
}
