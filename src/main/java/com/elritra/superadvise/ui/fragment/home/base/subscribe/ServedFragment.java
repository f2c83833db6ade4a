/*
 * Tab page for reservations awaiting service that keeps all of ListFragment's binding and paging
 * and only supplies a plain ListPresenter and the status value "1".
 */
package com.elritra.superadvise.ui.fragment.home.base.subscribe;

import com.elritra.superadvise.presenter.fragment.home.base.subscribe.ListPresenter;
import com.elritra.superadvise.view.fragment.home.base.subscribe.IListView;

public class ServedFragment extends ListFragment<IListView, ListPresenter<IListView>> implements IListView {

    @Override
    public ListPresenter<IListView> initPresenter() {
        return new ListPresenter<>();
    }

    @Override
    public String getStatus() {
        return ManageFragment.Page.Served.getStatus();
    }

}
