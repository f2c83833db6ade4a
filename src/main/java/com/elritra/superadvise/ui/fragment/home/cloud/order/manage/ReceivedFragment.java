/*
 * Order list that reuses ListFragment, filtered to orders with the "tobereceived" status.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.order.manage;

import com.elritra.superadvise.presenter.fragment.home.cloud.order.manage.ListPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IListView;

public class ReceivedFragment extends ListFragment<IListView, ListPresenter<IListView>> implements IListView {
    @Override
    public ListPresenter<IListView> initPresenter() {
        return new ListPresenter<>();
    }

    @Override
    public String orderStatus() {
        return "tobereceived";
    }
}
