/*
 * Declares two setup methods: one binds child widgets from a root View and the other initialises
 * data.
 */
package com.elritra.superadvise.view.fragment.home.cloud.shop.manage;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;

public interface IAddressView extends BaseIView {

    void findViewById(View view);
    void initData();

}
