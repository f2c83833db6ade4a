/*
 * Declares a view that binds widgets from a root View, then fills in its data and wires its
 * events.
 */
package com.elritra.superadvise.view.fragment.home.base.integral.supplement;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;

public interface ISuccessView extends BaseIView {

    void findViewById(View view);

    void initData();

    void initEvent();

}
