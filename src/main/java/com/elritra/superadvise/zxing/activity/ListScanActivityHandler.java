package com.elritra.superadvise.zxing.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elritra.superadvise.R;
import com.elritra.superadvise.zxing.base.BaseActivity;
import com.elritra.superadvise.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decode handler of the scan screens, made once the camera driver is open.
 * <ul>
 * <li>R.id.decode with a Bitmap: the picture is decoded with zxing; a code found goes to the
 * screen's handleDecode, a picture without one is dropped.</li>
 * <li>R.id.decode_succeeded with a Result: handed to handleDecode as it is.</li>
 * <li>R.id.restart_preview: the finder is drawn again for the next scan.</li>
 * </ul>
 * After quitSynchronously no message is handled.
 */
final class ListScanActivityHandler extends Handler {
    private final BaseActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    ListScanActivityHandler(BaseActivity activity, Collection<BarcodeFormat> decodeFormats,
                            Map<DecodeHintType, ?> baseHints, String characterSet,
                            CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == R.id.decode) {
            Bitmap picture = (Bitmap) message.obj;
            Result result = decode(picture);
            if (result != null) {
                activity.handleDecode(result, picture, 1f);
            }
        } else if (message.what == R.id.decode_succeeded) {
            activity.handleDecode((Result) message.obj, null, 1f);
        } else if (message.what == R.id.restart_preview) {
            activity.drawViewfinder();
        }
    }

    private Result decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return reader.decodeWithState(bitmap);
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * Stops handling: messages still queued are dropped.
     */
    void quitSynchronously() {
        running = false;
        removeMessages(R.id.decode);
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.restart_preview);
    }
}
