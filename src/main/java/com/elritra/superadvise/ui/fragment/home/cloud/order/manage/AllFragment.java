/*
 * Order list screen that uses a plain ListPresenter and reports "all" as its order status, so it
 * shows orders of every status.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.order.manage;

import com.elritra.superadvise.presenter.fragment.home.cloud.order.manage.ListPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IListView;

public class AllFragment extends ListFragment<IListView,ListPresenter<IListView>> implements IListView {
    @Override
    public ListPresenter<IListView> initPresenter() {
        return new ListPresenter<>();
    }

    @Override
    public String orderStatus() {
        return "all";
    }
}
