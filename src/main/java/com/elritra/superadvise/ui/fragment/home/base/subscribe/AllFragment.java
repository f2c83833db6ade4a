/*
 * Tab page that lists reservations of every status: ListFragment does the binding and paging, and
 * this class supplies a plain ListPresenter and the "all" status value.
 */
package com.elritra.superadvise.ui.fragment.home.base.subscribe;

import android.view.View;

import com.elritra.superadvise.presenter.fragment.home.base.subscribe.ListPresenter;
import com.elritra.superadvise.view.fragment.home.base.subscribe.IListView;

public class AllFragment extends ListFragment<IListView, ListPresenter<IListView>> implements IListView {

    @Override
    public ListPresenter<IListView> initPresenter() {
        return new ListPresenter<>();
    }

    @Override
    public String getStatus() {
        return ManageFragment.Page.All.getStatus();
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // Unlike the other tab pages, this one starts loading as soon as its view is built,
        // showing the spinner first.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

}
