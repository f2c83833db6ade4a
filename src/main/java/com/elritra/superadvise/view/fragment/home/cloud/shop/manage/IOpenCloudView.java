/*
 * Contract between the opening fragment and its presenter: view setup steps, agreement state and
 * the completion callback.
 */
package com.elritra.superadvise.view.fragment.home.cloud.shop.manage;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;

public interface IOpenCloudView extends BaseIView {

    void initData();

    void initEvent();

    void findViewById(View view);

    boolean isAgree();

    void success();
}
