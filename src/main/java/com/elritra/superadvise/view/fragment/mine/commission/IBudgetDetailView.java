/*
 * Contract for a budget detail screen that binds its views from a root view and then loads its
 * data.
 */
package com.elritra.superadvise.view.fragment.mine.commission;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;

public interface IBudgetDetailView extends BaseIView{

    void initData();

    void findViewById(View mRoot);

}
