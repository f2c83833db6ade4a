/*
 * Declares the callbacks a view implements: binding widgets from a root View, setting up a pager,
 * and receiving a found ProductInfo or a submit message.
 */
package com.elritra.superadvise.view.fragment.home.base.integral.supplement;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.base.integral.supplement.ProductInfo;

public interface IHomeView extends BaseIView {

    void findViewById(View view);

    void initViewPager();

    void searchSuccess(ProductInfo info);

    void submitSuccess(String msg);

}
