// Stand-in for the scanner's view-finder interface (com.shouzhong.scanner): not served by any
// registry. The finder is a view drawn over the camera picture around its framing rect.
package com.shouzhong.scanner;

import android.graphics.Rect;

public interface IViewFinder {
    Rect getFramingRect();
}
