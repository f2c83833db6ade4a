/*
 * View contract: the implementer binds widgets from a given root View and sets up a ViewPager.
 */
package com.elritra.superadvise.view.fragment.home.cloud.goods.manage;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;

public interface IManageView extends BaseIView {
    void findViewById(View view);

    void initViewPager();
}
