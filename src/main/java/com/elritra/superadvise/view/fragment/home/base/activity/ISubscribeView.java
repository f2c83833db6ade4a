/*
 * Declares setup hooks for data, views found under a root View, events, tag segment and view
 * pager, plus an invite callback taking a message and start time.
 */
package com.elritra.superadvise.view.fragment.home.base.activity;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;

public interface ISubscribeView extends BaseIView {
    void initData();

    void findViewById(View rootView);

    void initEvent();

    void initTagSegment();

    void initViewPager();

    void toInvite(String message, String start_time);
}
