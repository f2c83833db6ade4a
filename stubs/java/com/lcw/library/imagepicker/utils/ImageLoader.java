// Stand-in for the image picker's loader interface (com.lcw.library.imagepicker.utils): not
// served by any registry. The app's loader shows a picked picture in an ImageView.
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String imagePath);
}
