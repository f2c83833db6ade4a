/*
 * Declares three BaseIView setup hooks: data initialization, locating views under a root View, and
 * event wiring.
 */
package com.elritra.superadvise.view.fragment.home.cloud.gold.manage;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;

public interface ISearchView extends BaseIView {
    void initData();

    void findViewById(View rootView);

    void initEvent();
}
