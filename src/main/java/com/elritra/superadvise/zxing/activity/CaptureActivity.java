/*
 * Scans one code and returns it. Each resume builds a new camera manager, hands it to the finder
 * view and the light manager, and opens the driver once the preview surface exists, either at once
 * or from surfaceCreated. Opening the driver makes the decode handler, whose results reach
 * handleDecode; that puts the trimmed text under RESULT_KEY, sets result code RESULT_CODE and
 * closes the screen. onPause stops the handler first, so queued messages are dropped before the
 * driver closes, then stops the timer and the light manager.
 */
package com.elritra.superadvise.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.elritra.superadvise.R;
import com.elritra.superadvise.zxing.AmbientLightManager;
import com.elritra.superadvise.zxing.InactivityTimer;
import com.elritra.superadvise.zxing.IntentSource;
import com.elritra.superadvise.zxing.base.BaseActivity;
import com.elritra.superadvise.zxing.base.BaseFinderView;
import com.elritra.superadvise.zxing.camera.CameraManager;
import com.elritra.superadvise.zxing.view.ListFinderView;
import com.google.zxing.Result;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.IOException;

/**
 * 扫描一个条码/二维码：扫到后以结果码 20001 返回，内容在 RESULT_KEY 中
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
    public static final String RESULT_KEY = "capture_result";
    public static final int RESULT_CODE = 20001;

    private CameraManager cameraManager;
    private ListScanActivityHandler handler;
    private ListFinderView finderView;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; it decides whether resume opens the
     * camera at once or waits for the surface callback.
     */
    private boolean hasSurface;

    @Override
    public BaseFinderView getFinderView() {
        return finderView;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        inactivityTimer.onActivity();
        lastResult = rawResult;
        Intent intent = new Intent();
        // Trimming drops spaces or line ends around the code, e.g. " 6901234 " comes back as
        // "6901234".
        intent.putExtra(RESULT_KEY, rawResult.getText().trim());
        setResult(RESULT_CODE, intent);
        finish();
    }

    @Override
    public void drawViewfinder() {
        finderView.drawViewfinder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        ambientLightManager = new AmbientLightManager(this);
        QMUITopBarLayout topBar = findViewById(R.id.zds_status_bar);
        topBar.setTitle("扫一扫");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause closes the driver, so each resume starts with a new camera manager.
        cameraManager = new CameraManager(getApplication());
        finderView = findViewById(R.id.viewfinder_view);
        finderView.setCameraManager(cameraManager);
        // Cleared here so that initCamera builds a fresh decode handler for the new camera
        // manager.
        handler = null;
        lastResult = null;
        ambientLightManager.start(cameraManager);
        inactivityTimer.onResume();
        // Null formats and a null character set let the handler look for every format with the
        // default character set.
        source = IntentSource.NONE;
        decodeFormats = null;
        characterSet = null;
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.surface_view)).getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        ambientLightManager.stop();
        cameraManager.closeDriver();
        // While no surface exists this screen is still a registered surface callback; removing it
        // keeps a later surfaceCreated from opening the camera while the screen is paused.
        if (!hasSurface) {
            ((SurfaceView) findViewById(R.id.surface_view)).getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Camera keys are taken so they don't start the camera app.
        if (keyCode == KeyEvent.KEYCODE_FOCUS || keyCode == KeyEvent.KEYCODE_CAMERA) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag keeps a second surfaceCreated from opening the driver twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // An open driver returns at once, so a repeated call neither reopens it nor makes a second
        // handler.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                handler = new ListScanActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
            }
        } catch (IOException | RuntimeException e) {
            // A missing surface holder (IOException) or any runtime failure while opening shows a
            // toast and closes the screen.
            displayFrameworkBugMessageAndExit();
        }
    }
}
