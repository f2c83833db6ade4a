/*
 * Checks the capture screen. The test builds the activity and checks the finder hint. It then
 * tells the surface callbacks that a surface exists and posts a decode message carrying a
 * generated QR bitmap to the activity's handler. The decoded text must come back as the activity
 * result, with the activity finishing. qr draws a ZXing QR matrix into a 300 by 300 bitmap, pixel
 * by pixel.
 */
package com.elritra.superadvise.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elritra.superadvise.AppTest;
import com.elritra.superadvise.R;
import com.elritra.superadvise.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The capture screen (no route; SaleFragment and others start it) shows its finder and hands back
 * the text of a code in a picture given to its decode handler.
 */
public class CaptureTest extends AppTest {

    @Test
    public void decodesAPictureAndReturnsItsText() throws Exception {
        // setup() takes the activity through create, start and resume.
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        assertNotNull(findText(activity.getWindow().getDecorView(), "将条码放入框内"));

        SurfaceView surface = activity.findViewById(R.id.surface_view);
        // Robolectric's surface holder creates no surface on its own, so each registered callback
        // is invoked by hand to run the activity's surface setup.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The message's what is R.id.decode and its obj is the bitmap to decode.
        activity.getHandler().obtainMessage(R.id.decode, qr("K123456789012345")).sendToTarget();
        idle();

        assertEquals(CaptureActivity.RESULT_CODE, shadowOf(activity).getResultCode());
        assertEquals("K123456789012345", shadowOf(activity).getResultIntent().getStringExtra(CaptureActivity.RESULT_KEY));
        assertTrue(activity.isFinishing());
    }

    private static Bitmap qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Set modules become opaque black and unset ones opaque white, giving the decoder
                // full contrast.
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return bitmap;
    }
}
