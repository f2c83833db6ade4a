/*
 * Shows each picker image path with Glide, cropped to fill the view, with the same default picture
 * used as placeholder while loading and as the error image when loading fails.
 */
package com.elritra.superadvise.data.util.glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elritra.superadvise.R;
import com.lcw.library.imagepicker.utils.ImageLoader;

/**
 * Shows the image picker's pictures with Glide.
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext())
                .load(imagePath)
                .apply(new RequestOptions().centerCrop().placeholder(R.mipmap.default_image).error(R.mipmap.default_image))
                .into(imageView);
    }
}
