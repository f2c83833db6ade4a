/*
 * Order list tab that reuses ListFragment with only two hooks filled in: a ListPresenter built
 * with no arguments, and the fixed order status string "topay".
 */
package com.elritra.superadvise.ui.fragment.home.cloud.order.manage;

import com.elritra.superadvise.presenter.fragment.home.cloud.order.manage.ListPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IListView;

/**
 * 云上接单-订单管理：待付款
 */
public class PaymentFragment extends ListFragment<IListView, ListPresenter<IListView>> implements IListView {


    @Override
    public ListPresenter<IListView> initPresenter() {
        return new ListPresenter<>();
    }

    @Override
    public String orderStatus() {
        return "topay";
    }
}
