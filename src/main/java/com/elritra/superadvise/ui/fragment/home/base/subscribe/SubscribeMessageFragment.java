/*
 * Shows reservation records in six tabs, and each tab keeps its own list adapter. The field select
 * holds the current tab index, and adapter() turns it into that tab's adapter. Every list callback
 * from the presenter is written into the adapter adapter() returns at that moment, and the
 * presenter can read the index through select(). Row buttons lead to these steps: viewing an
 * evaluation, choosing a clerk in a child screen that returns a result, confirming or cancelling
 * through a dialog, and calling the member. Each finished action triggers a full refresh.
 */
package com.elritra.superadvise.ui.fragment.home.base.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.subscribe.EvaluationDetail;
import com.elritra.superadvise.model.home.base.subscribe.SubscribeRecord;
import com.elritra.superadvise.presenter.fragment.home.base.subscribe.SubscribeMessagePresenter;
import com.elritra.superadvise.view.fragment.home.base.subscribe.ISubscribeMessageView;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.Arrays;
import java.util.List;

/**
 * @描述:预约管理的预约信息
 */
public class SubscribeMessageFragment extends BaseFragment<ISubscribeMessageView, SubscribeMessagePresenter> implements ISubscribeMessageView {

    @Override
    public SubscribeMessagePresenter initPresenter() {
        // The presenter receives this fragment's arguments, so whatever this fragment was started
        // with is passed on to the presenter's queries.
        return new SubscribeMessagePresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.subscribe_message_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.subscribe_message_1);
    }

    private QMUITabSegment tabs;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    /**
     * Tab index from 0 to 5, in the order the tabs are added in initData. Only adapter() and
     * select() read it.
     */
    private int select;

    /**
     * findViewById has to run before initData, because initData uses tabs, refresh and recycler,
     * and each adapter's load-more listener is bound to recycler.
     */
    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        // The index is reset to 0 before the first refresh, so the first reply goes into
        // adapterAll, which is the adapter attached at the end of initData.
        select = 0;
        tabs.selectTab(select);
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        tabs = view.findViewById(R.id.tabs);
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
    }

    private void initData() {
        // The order of these labels sets the tab indexes. Label number i corresponds to case i in
        // adapter(), so reordering this list without changing the switch shows data under the
        // wrong tab.
        for (int temp : Arrays.asList(R.string.all, R.string.subscribe_message_3, R.string.subscribe_message_4
                , R.string.exchange_record_6, R.string.subscribe_message_5, R.string.subscribe_message_6)) {
            tabs.addTab(new QMUITabSegment.Tab(getString(temp)));
        }
        tabs.setDefaultNormalColor(getColor(R.color.main_tab_normal));
        tabs.setDefaultSelectedColor(getColor(R.color.main_tab_select));
        tabs.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // select is updated before adapter() is called, so the next line attaches the
                // newly selected tab's adapter.
                select = index;
                recycler.setAdapter(adapter());
                // A refresh happens only when this tab has no rows yet. Going back to a tab that
                // already has rows shows the cached rows with no new request.
                if (adapter().getData().isEmpty()) {
                    refresh.setRefreshing(true);
                    presenter.refresh();
                }
            }

            @Override
            public void onTabUnselected(int index) {
            }

            @Override
            public void onTabReselected(int index) {
            }

            @Override
            public void onDoubleTap(int index) {
            }
        });
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        // Six separate adapters keep each tab's rows, load-more state and empty view apart.
        adapterAll = initAdapter();
        adapterServed = initAdapter();
        adapterEvaluated = initAdapter();
        adapterCompleted = initAdapter();
        adapterCancelled = initAdapter();
        adapterUntreated = initAdapter();
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int margin = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_12);
        recycler.addItemDecoration(new CustomItemDecoration(margin, margin, padding));
        recycler.setAdapter(adapterAll);
    }

    private BaseQuickAdapter<SubscribeRecord, BaseViewHolder> adapterAll;
    private BaseQuickAdapter<SubscribeRecord, BaseViewHolder> adapterServed;
    private BaseQuickAdapter<SubscribeRecord, BaseViewHolder> adapterEvaluated;
    private BaseQuickAdapter<SubscribeRecord, BaseViewHolder> adapterCompleted;
    private BaseQuickAdapter<SubscribeRecord, BaseViewHolder> adapterCancelled;
    private BaseQuickAdapter<SubscribeRecord, BaseViewHolder> adapterUntreated;

    /**
     * Builds one row adapter. Each row is bound from a SubscribeRecord, and its clicks are sent to
     * the presenter or to child screens.
     */
    private BaseQuickAdapter<SubscribeRecord, BaseViewHolder> initAdapter() {
        BaseQuickAdapter<SubscribeRecord, BaseViewHolder> adapter = new BaseQuickAdapter<SubscribeRecord, BaseViewHolder>(R.layout.subscribe_message_item) {
            @Override
            protected void convert(BaseViewHolder helper, SubscribeRecord item) {
                // These flags are passed to setGone for the order, customer and confirm buttons.
                // They change only in the branch below.
                boolean showGone = false;
                boolean customerGone = false;
                boolean confirmGone = false;
                // A missing reservation date falls back to the none string instead of a formatted
                // date.
                helper.setText(R.id.date, DateUtil.date2Str(item.getReservationDate(), "yyyy-MM-dd HH:mm:ss", getString(R.string.none)))
                        .setText(R.id.status, item.statusText())
                        .setText(R.id.member, item.memberName())
                        .setText(R.id.provide, item.adviseName())
                        .setText(R.id.work, item.businessName())
                        .setGone(R.id.check, false)
                        .addOnClickListener(R.id.mobile);
                // The row must belong to the cached user, and its status text must match
                // subscribe_message_3. Statuses are compared as display strings, so a change to
                // that string resource changes which rows qualify. An empty userId never matches.
                if (!TextUtils.isEmpty(item.getUserId()) && item.getUserId().equals(UserInfo.getCache().getUser_id())
                        && item.statusText().equals(getString(R.string.subscribe_message_3))) {
                    showGone = true;
                    confirmGone = true;
                    // the customer button only shows once the reservation time has passed
                    customerGone = item.getReservationDate() != null && System.currentTimeMillis() > item.getReservationDate().getTime();
                }
                // This flag is also chosen by comparing the shown status text with a string
                // resource.
                boolean evaluateGone = item.statusText().equals(getString(R.string.exchange_record_6));
                helper.setGone(R.id.order, showGone)
                        .addOnClickListener(R.id.order)
                        .setGone(R.id.customer, customerGone)
                        .addOnClickListener(R.id.customer)
                        .setGone(R.id.confirm, confirmGone)
                        .addOnClickListener(R.id.confirm)
                        .setGone(R.id.evaluate, evaluateGone)
                        .addOnClickListener(R.id.evaluate);
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Scrolling to the end of any tab asks the presenter for the next page. The reply lands in
        // whichever adapter adapter() returns when it arrives.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemClickListener((a, v, p) -> {
            SubscribeRecord item = a.getItem(p);
            if (item == null) {
                return;
            }
            jumpDetail(item);
        });
        adapter.setOnItemChildClickListener((a, v, p) -> {
            SubscribeRecord item = a.getItem(p);
            if (item == null) {
                return;
            }
            // The evaluation is fetched by record id. The result comes back later through
            // toEvaluate.
            if (v.getId() == R.id.evaluate) {
                presenter.seeEvaluate(item.getId());
            } else if (v.getId() == R.id.order) {
                // If the reservation time has already passed, only a one-button notice is shown
                // and no clerk selection opens. The same timestamp test sets the customer flag
                // when the row is bound.
                if (item.getReservationDate() != null && System.currentTimeMillis() > item.getReservationDate().getTime()) {
                    new DialogUtil(getContext())
                            .one(getString(R.string.subscribe_message_7), null)
                            .show();
                } else {
                    SelectClerkFragment fragment = new SelectClerkFragment();
                    Bundle data = new Bundle();
                    data.putString("reservationId", item.getId());
                    // The store id comes from the presenter's current store, and the request code
                    // lets onFragmentResult recognise this screen's reply.
                    data.putString("store_id", presenter.getStore().getDepartment_id());
                    fragment.setArguments(data);
                    startFragmentForResult(fragment, codeSubscribe);
                }
            } else if (v.getId() == R.id.customer) {
                // Cancel and confirm both ask through a two-button dialog first. The presenter is
                // called only from the dialog's action.
                new DialogUtil(getContext())
                        .two(getString(R.string.subscribe_message_8), () -> presenter.cancel(item.getId()))
                        .show();
            } else if (v.getId() == R.id.confirm) {
                new DialogUtil(getContext())
                        .two(getString(R.string.subscribe_message_9), () -> presenter.confirm(item.getId()))
                        .show();
            } else if (v.getId() == R.id.mobile) {
                call(item.getMobile());
            }
        });
        return adapter;
    }

    private void jumpDetail(SubscribeRecord record) {
        DetailFragment fragment = new DetailFragment();
        Bundle data = new Bundle();
        // The whole record is serialised to JSON with fastjson and passed as one string argument,
        // so the detail screen needs no further lookup.
        data.putString("subscribe_record", JSONObject.toJSONString(record));
        fragment.setArguments(data);
        startFragment(fragment);
    }

    /**
     * Any index other than 1 to 5, including the starting 0, returns adapterAll.
     */
    private BaseQuickAdapter<SubscribeRecord, BaseViewHolder> adapter() {
        switch (select) {
            case 1: {
                return adapterServed;
            }
            case 2: {
                return adapterEvaluated;
            }
            case 3: {
                return adapterCompleted;
            }
            case 4: {
                return adapterCancelled;
            }
            case 5: {
                return adapterUntreated;
            }
            default: {
                return adapterAll;
            }
        }
    }

    /**
     * Every presenter callback below writes to the adapter of the tab selected at the moment it
     * runs; the presenter drops a list reply whose tab is no longer selected.
     */
    @Override
    public void addData(List<SubscribeRecord> result) {
        adapter().addData(result);
    }

    @Override
    public void setNewData(List<SubscribeRecord> result) {
        // If a refresh returns null or an empty list, the user gets a toast and sees the
        // empty-data view. That view clears the current tab's rows, so they are not replaced with
        // an empty list.
        if (result == null || result.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            adapter().setNewData(result);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // The view is inflated with the list's parent only for its layout parameters, because
        // attachToRoot is false. The adapter shows it whenever it has no rows.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // The rows are cleared before the empty view is set, so the empty view replaces any rows
        // that were showing.
        adapter().setNewData(null);
        adapter().setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter().setNewData(null);
        adapter().setEmptyView(view);
    }

    /**
     * Request code for the clerk-selection screen started from the order button.
     */
    private final int codeSubscribe = 10001;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A refresh happens only when all three hold: a non-null Intent, this request code, and
        // result code 20001. A matching result that comes with a null Intent is ignored.
        if (data != null) {
            if (requestCode == codeSubscribe) {
                if (resultCode == 20001) {
                    refresh.setRefreshing(true);
                    presenter.refresh();
                }
            }
        }
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        // The load-more methods, like the data methods, affect only the current tab's adapter.
        adapter().setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        adapter().loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        adapter().loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        adapter().loadMoreFail();
    }

    @Override
    public int select() {
        // Lets the presenter find out which tab, and so which status filter, a request is for.
        return select;
    }

    @Override
    public void toEvaluate(EvaluationDetail detail) {
        EvaluationFragment fragment = new EvaluationFragment();
        Bundle data = new Bundle();
        // The evaluation detail is passed as fastjson text, in the same way jumpDetail passes a
        // record.
        data.putString("evaluate_detail", JSONObject.toJSONString(detail));
        fragment.setArguments(data);
        startFragment(fragment);
    }

    @Override
    public void confirm() {
        // After a confirm succeeds, the current tab is reloaded from the start so the changed
        // status appears.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public void cancel() {
        // After a cancel, the current tab is refreshed in the same way as after a confirm.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

}
