/*
 * Member variant of the exchange_record_2 page. Rows are read as Exchange objects, while isMember
 * true hides the member header, drops the area code picker and makes header taps do nothing. The
 * presenter is built from the arguments.
 */
package com.elritra.superadvise.ui.fragment.home.base.exchange.record;

import com.elritra.superadvise.R;
import com.elritra.superadvise.presenter.fragment.home.base.exchange.record.ListPresenter;
import com.elritra.superadvise.view.fragment.home.base.exchange.record.IListView;

public class PageZBMemberFragment extends ListFragment<IListView, ListPresenter<IListView>> implements IListView {

    @Override
    public ListPresenter<IListView> initPresenter() {
        return new ListPresenter<>(getArguments());
    }

    @Override
    public boolean currentPage(String page) {
        return getString(R.string.exchange_record_2).equals(page);
    }

    @Override
    public boolean isMember() {
        return true;
    }
}
