package com.elritra.superadvise.zxing.base;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elritra.superadvise.zxing.AmbientLightManager;
import com.elritra.superadvise.zxing.InactivityTimer;
import com.elritra.superadvise.zxing.IntentSource;
import com.elritra.superadvise.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.util.Collection;
import java.util.Map;

/**
 * Base of the scan screens: the state they and their decode handler share, and what each screen
 * supplies (finder view, decode handler, camera manager, what a decoded code does).
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected InactivityTimer inactivityTimer;
    protected AmbientLightManager ambientLightManager;
    /**
     * The last decoded code; while it is set, Back starts the next scan instead of leaving.
     */
    protected Result lastResult;
    protected IntentSource source;
    /**
     * What the decode handler looks for; null means every format and the default character set.
     */
    protected Collection<BarcodeFormat> decodeFormats;
    protected Map<DecodeHintType, ?> decodeHints;
    protected String characterSet;

    public abstract BaseFinderView getFinderView();

    public abstract Handler getHandler();

    public abstract CameraManager getCameraManager();

    public abstract void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    public abstract void drawViewfinder();

    /**
     * The camera could not be opened: say so and close the screen.
     */
    protected void displayFrameworkBugMessageAndExit() {
        toast("相机打开失败，请检查相机权限后重试");
        finish();
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
