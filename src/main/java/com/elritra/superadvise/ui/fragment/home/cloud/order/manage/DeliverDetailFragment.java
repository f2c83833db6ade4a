/*
 * Detail screen for an order awaiting delivery, built on DetailFragment with a presenter from the
 * arguments. The scan button's label and action depend on the presenter's arrival type, and the
 * button is hidden when the order detail reports isZy.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.order.manage;

import android.view.View;

import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.presenter.fragment.home.cloud.order.manage.DetailPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IDetailView;

/**
 * 订单详情-待配送
 */
public class DeliverDetailFragment extends DetailFragment<IDetailView, DetailPresenter<IDetailView>> implements IDetailView {

    @Override
    public DetailPresenter<IDetailView> initPresenter() {
        return new DetailPresenter<>(getArguments());
    }

    @Override
    protected void initData() {
        super.initData();
        title.setText(R.string.order_manage_5);
        explain.setVisibility(View.INVISIBLE);//隐藏订单状态说明

        // Arrival type 1 gets order_manage_21; any other value, including 0, gets order_manage_20.
        scan.setText(presenter.getArrivalType() == 1 ? R.string.order_manage_21 : R.string.order_manage_20);
        scan.setVisibility(presenter.getOrderDetail().isZy() ? View.GONE : View.VISIBLE);//隐藏扫码按钮
        saveLayout.setVisibility(View.GONE);//隐藏保存布局
        // Arrival type 0 asks for confirmation and then calls batchDeliver without scanning; any
        // other type opens the scan screen with request code 10003.
        scan.setOnClickListener((View v) -> {
            //扫描按钮
            if (presenter.getArrivalType() == 0) {
                //批量配送
                new DialogUtil(getContext()).two(getString(R.string.order_manage_26), () -> {//确定配送
                    presenter.batchDeliver();
                }).show();
                return;
            }
            jumpScanFragment(10003);
        });
    }
}
