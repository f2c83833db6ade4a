/*
 * Detail screen for a completed order: it reuses DetailFragment with a presenter from the
 * arguments, sets its own title, and hides the status explanation, the scan button and the save
 * layout.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.order.manage;

import android.view.View;

import com.elritra.superadvise.R;
import com.elritra.superadvise.presenter.fragment.home.cloud.order.manage.DetailPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IDetailView;

/**
 * 已完成订单详情
 */
public class CompleteDetailFragment extends DetailFragment<IDetailView, DetailPresenter<IDetailView>> implements IDetailView {

    @Override
    public DetailPresenter<IDetailView> initPresenter() {
        return new DetailPresenter<>(getArguments());
    }

    @Override
    protected void initData() {
        super.initData();
        title.setText(R.string.exchange_record_6);
        // INVISIBLE rather than GONE keeps the explanation's space in the layout.
        explain.setVisibility(View.INVISIBLE);//隐藏订单状态说明
        scan.setVisibility(View.GONE);//隐藏扫码按钮
        saveLayout.setVisibility(View.GONE);//隐藏保存布局
    }
}
