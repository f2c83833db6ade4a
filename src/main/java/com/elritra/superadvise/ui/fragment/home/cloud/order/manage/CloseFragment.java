/*
 * Order list tab that has ListPresenter fetch orders with the status "closed" returned by
 * orderStatus. It also tells an optional Callback once its view exists; the callback has to be set
 * before onViewCreated runs, or nothing is called.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.order.manage;

import android.os.Bundle;
import android.view.View;

import com.elritra.superadvise.presenter.fragment.home.cloud.order.manage.ListPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IListView;

/**
 * 订单列表-已关闭
 */
public class CloseFragment extends ListFragment<IListView, ListPresenter<IListView>> implements IListView {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (callback != null) {
            callback.onCreated();
        }
    }

    @Override
    public ListPresenter<IListView> initPresenter() {
        return new ListPresenter<>();
    }

    @Override
    public String orderStatus() {
        return "closed";
    }

    /**
     * Optional listener; left null, creation goes unreported.
     */
    private Callback callback;

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onCreated();
    }
}
