package com.elritra.superadvise.zxing.camera;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Camera of the scan screens, as a plain stand-in: no camera device can run in this build, so
 * opening the driver opens no device and there is no lamp to switch. The screens still decode:
 * a picture handed to their decode handler (an R.id.decode message) goes through zxing.
 */
public class CameraManager {
    private boolean open;

    public CameraManager(Context context) {
    }

    public boolean isOpen() {
        return open;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (holder == null) {
            throw new IOException("No SurfaceHolder provided");
        }
        open = true;
    }

    public void closeDriver() {
        open = false;
    }

    /**
     * No lamp here: the call has no effect.
     */
    public void setTorch(boolean on) {
    }
}
