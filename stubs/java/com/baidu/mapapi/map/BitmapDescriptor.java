// Stand-in for the Baidu map SDK's marker picture (com.baidu.mapapi.map): not served by any
// registry. Holds the drawable resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
