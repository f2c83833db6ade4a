/*
 * Reads the sell type saved in the state bundle once at construction and reports whether it
 * differs from the normal-sale type; with no bundle sell stays false, so notSell returns true.
 */
package com.elritra.superadvise.presenter.fragment.home.base.integral.supplement;

import android.os.Bundle;

import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.home.base.integral.supplement.IProductView;

public class ProductPresenter extends BasePresenter<IProductView> {

    private boolean sell;

    public boolean notSell() {
        return !sell;
    }

    public ProductPresenter(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            sell = "正常销售".equals(savedInstanceState.getString("sell_type"));
    }

}
