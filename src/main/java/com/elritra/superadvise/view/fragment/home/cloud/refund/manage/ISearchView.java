/*
 * Declares BaseIView setup hooks for data, views located under a root View, and events.
 */
package com.elritra.superadvise.view.fragment.home.cloud.refund.manage;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;

public interface ISearchView extends BaseIView {
    void initData();

    void findViewById(View rootView);

    void initEvent();
}
