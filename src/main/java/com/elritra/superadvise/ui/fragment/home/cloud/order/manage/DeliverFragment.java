/*
 * Order list tab for orders awaiting delivery; orderStatus supplies "paysuccess" as the status
 * ListFragment fetches with.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.order.manage;

import com.elritra.superadvise.presenter.fragment.home.cloud.order.manage.ListPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IListView;

/**
 * 订单列表-待配送
 */
public class DeliverFragment extends ListFragment<IListView, ListPresenter<IListView>> implements IListView {

    @Override
    public ListPresenter<IListView> initPresenter() {
        return new ListPresenter<>();
    }

    @Override
    public String orderStatus() {
        return "paysuccess";
    }
}
