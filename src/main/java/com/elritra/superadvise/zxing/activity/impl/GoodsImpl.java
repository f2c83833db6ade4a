/*
 * Interface of four void methods; only request and initCamera take arguments, a code string and an
 * Android SurfaceHolder.
 */
package com.elritra.superadvise.zxing.activity.impl;

import android.view.SurfaceHolder;

public interface GoodsImpl {
    void request(String goodsCode);

    void initTopBar();

    void initRecycler();

    void initCamera(SurfaceHolder surfaceHolder);
}
