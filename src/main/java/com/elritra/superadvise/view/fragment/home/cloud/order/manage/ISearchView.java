/*
 * Declares BaseIView setup hooks for data, views under a root View, search and events.
 */
package com.elritra.superadvise.view.fragment.home.cloud.order.manage;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;

public interface ISearchView extends BaseIView {
    void initData();

    void findViewById(View rootView);

    void initSearch();

    void initEvent();
}
