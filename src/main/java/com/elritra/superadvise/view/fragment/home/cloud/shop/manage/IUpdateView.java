/*
 * Declares widget binding from a root View, data initialisation and a no-argument success
 * callback.
 */
package com.elritra.superadvise.view.fragment.home.cloud.shop.manage;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;

public interface IUpdateView extends BaseIView {

    void findViewById(View view);
    void initData();
    void success();

}
