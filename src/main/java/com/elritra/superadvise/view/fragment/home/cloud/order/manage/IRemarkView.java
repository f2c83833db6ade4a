/*
 * Declares a view that binds widgets from a root View, initialises data, reports its input text
 * and request code, and signals success.
 */
package com.elritra.superadvise.view.fragment.home.cloud.order.manage;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;

public interface IRemarkView extends BaseIView {

    void findViewById(View view);
    void initData();

    String getInput();
    int getRequestCode();

    void success();

}
