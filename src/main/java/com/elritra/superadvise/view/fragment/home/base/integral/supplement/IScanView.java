/*
 * Declares a view that binds widgets from a root View, then sets up its search and scan controls.
 */
package com.elritra.superadvise.view.fragment.home.base.integral.supplement;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;

public interface IScanView extends BaseIView {

    void findViewById(View view);

    void initSearch();

    void initScan();


}
