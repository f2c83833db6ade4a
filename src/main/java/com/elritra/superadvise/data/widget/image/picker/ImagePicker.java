/*
 * Gives the app one chainable handle on the picker library: each setter forwards to the library
 * object held in mPicker and returns this, so options can be chained before start. Every call
 * through getInstance reaches that same library object. start opens the picker for the activity
 * under the given request code.
 */
package com.elritra.superadvise.data.widget.image.picker;

import android.app.Activity;

import com.lcw.library.imagepicker.utils.ImageLoader;

/**
 * 图片选择：the app's entry to the picker library. The result comes back to onActivityResult with
 * the chosen file paths under "selectItems".
 */
public class ImagePicker {

    private static ImagePicker instance;

    private final com.lcw.library.imagepicker.ImagePicker mPicker = com.lcw.library.imagepicker.ImagePicker.getInstance();

    /**
     * Synchronized so two threads calling at the same moment cannot each create a wrapper.
     */
    public static synchronized ImagePicker getInstance() {
        if (instance == null) instance = new ImagePicker();
        return instance;
    }

    public ImagePicker setTitle(String title) {
        mPicker.setTitle(title);
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        mPicker.showCamera(showCamera);
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        mPicker.showVideo(showVideo);
        return this;
    }

    public ImagePicker showImage(boolean showImage) {
        mPicker.showImage(showImage);
        return this;
    }

    /**
     * 图片和视频不能同时选择
     */
    public ImagePicker setSingleType(boolean singleType) {
        mPicker.setSingleType(singleType);
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        mPicker.setImageLoader(imageLoader);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        mPicker.start(activity, requestCode);
    }
}
