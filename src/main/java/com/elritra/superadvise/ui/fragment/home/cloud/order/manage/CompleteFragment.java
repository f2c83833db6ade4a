/*
 * Order list tab for completed orders: ListFragment fetches with the status string returned by
 * orderStatus, here "completed".
 */
package com.elritra.superadvise.ui.fragment.home.cloud.order.manage;

import com.elritra.superadvise.presenter.fragment.home.cloud.order.manage.ListPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IListView;

/**
 * 订单列表-已完成
 */
public class CompleteFragment extends ListFragment<IListView, ListPresenter<IListView>> implements IListView {

    @Override
    public ListPresenter<IListView> initPresenter() {
        // The list presenter takes no arguments, unlike the detail screens.
        return new ListPresenter<>();
    }

    @Override
    public String orderStatus() {
        return "completed";
    }
}
