// Stand-in for the scanner's camera view (com.shouzhong.scanner): not served by any registry.
// Shows the camera picture (android.hardware.Camera on a SurfaceView) under the view finder.
// While resumed and code reading is enabled, it reads one preview frame at a time with ZXing;
// a code found is reported to the callback as a Result of type 0 (with the frame saved as a JPEG
// in the cache dir when setSaveBmp(true)), and reading pauses until restartPreviewAfterDelay.
// ID card and bank card reading need a recognition engine this stand-in does not have, so those
// modes report nothing. Without a camera nothing is reported.
package com.shouzhong.scanner;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@SuppressWarnings("deprecation")
public class ScannerView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final long FRAME_GAP_MS = 200;

    private final SurfaceView surface;
    private View viewFinder;
    private Callback callback;
    private Camera camera;
    private boolean surfaceReady;
    private boolean waiting;
    private boolean saveBmp;
    /** One bit per code reader turned on (ZXing, ZBar, QR, bar code); any of them reads codes. */
    private int codeReaders;

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewFinder(IViewFinder finder) {
        if (viewFinder != null) removeView(viewFinder);
        viewFinder = finder instanceof View ? (View) finder : null;
        if (viewFinder != null) {
            addView(viewFinder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSaveBmp(boolean saveBmp) {
        this.saveBmp = saveBmp;
    }

    public void setEnableZXing(boolean enable) {
        codeReaders = enable ? codeReaders | 1 : codeReaders & ~1;
    }

    public void setEnableZBar(boolean enable) {
        codeReaders = enable ? codeReaders | 2 : codeReaders & ~2;
    }

    public void setEnableQrcode(boolean enable) {
        codeReaders = enable ? codeReaders | 4 : codeReaders & ~4;
    }

    public void setEnableBarcode(boolean enable) {
        codeReaders = enable ? codeReaders | 8 : codeReaders & ~8;
    }

    public void setEnableIdCard(boolean enable) {
    }

    public void setEnableBankCard(boolean enable) {
    }

    public void setRotateDegree90Recognition(boolean rotate) {
    }

    public void setShouldAdjustFocusArea(boolean adjust) {
    }

    /** Lets the camera focus continuously when it can. */
    public void setAutoFocusArea() {
        if (camera == null) return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException ignored) {
        }
    }

    public void onResume() {
        if (camera != null) return;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) return;
        camera.setDisplayOrientation(90);
        setAutoFocusArea();
        startPreview();
    }

    public void onPause() {
        if (camera == null) return;
        camera.setOneShotPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public void restartPreviewAfterDelay(long delay) {
        postDelayed(() -> {
            waiting = false;
            requestFrame();
        }, delay);
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) return;
        try {
            camera.setPreviewDisplay(surface.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            return;
        }
        requestFrame();
    }

    private void requestFrame() {
        if (camera != null && codeReaders != 0 && !waiting) camera.setOneShotPreviewCallback(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (camera == null || data == null || waiting) return;
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        String text = null;
        try {
            text = ScannerUtils.decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false));
        } catch (Exception ignored) {
        }
        if (text == null || callback == null) {
            postDelayed(this::requestFrame, FRAME_GAP_MS);
            return;
        }
        waiting = true;
        callback.result(new Result(0, text, saveBmp ? save(data, size) : null));
    }

    private String save(byte[] nv21, Camera.Size size) {
        File dir = new File(getContext().getCacheDir(), "scanner");
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        try (OutputStream out = new FileOutputStream(file)) {
            new YuvImage(nv21, ImageFormat.NV21, size.width, size.height, null)
                    .compressToJpeg(new Rect(0, 0, size.width, size.height), 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) camera.stopPreview();
    }
}
