/*
 * Lists care plans in four status tabs (run0 to run3), each backed by its own paged adapter that
 * checkID selects through adapter(). The presenter is driven by refresh() and load() and reads the
 * tab through getCheckID() and getType(). Its results come back through the view callbacks, which
 * all act on the current adapter. Each row offers two actions: opening the push records of that
 * plan, or opening an editor whose return triggers a reload.
 */
package com.elritra.superadvise.ui.fragment.home.work.care;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.work.care.CareRecord;
import com.elritra.superadvise.presenter.fragment.home.work.care.CareRecordPresenter;
import com.elritra.superadvise.view.fragment.home.work.care.ICareRecordView;

import java.util.List;

/**
 * 关怀计划
 */
public class CareRecordFragment extends BaseFragment<ICareRecordView, CareRecordPresenter>
        implements ICareRecordView {

    private RadioGroup group;
    private int checkID;

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    /**
     * One adapter per status tab, so each tab keeps its rows and paging state across switches.
     */
    private BaseQuickAdapter<CareRecord, BaseViewHolder> adapter0, adapter1, adapter2, adapter3;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any result for the edit request reloads the current tab, whatever the resultCode, so
        // edited plans show fresh data.
        if (requestCode == codeDetail) {
            refresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public CareRecordPresenter initPresenter() {
        return new CareRecordPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.care_record_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.mine_member_43);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();

        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        group = view.findViewById(R.id.group);
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
    }

    private void initData() {
        // checkID is set before the listener is attached, and the initial check does not fire it.
        checkID = R.id.run0;
        group.check(R.id.run0);
        group.setOnCheckedChangeListener((group, checkedId) -> {
            // Switches adapters first, so the emptiness check below looks at the new tab.
            setCurrent(checkedId);

            // Three dividers sit between four tabs, and each is hidden next to certain selections.
            // Tracing: run0 selected hides only line1; run1 hides line1 and line2; run2 hides
            // line1 and line2; run3 hides only line3.
            int left0 = checkedId == R.id.run0 || checkedId == R.id.run2 ?
                    View.INVISIBLE : View.VISIBLE;
            int left1 = checkedId == R.id.run2 || checkedId == R.id.run1 ?
                    View.INVISIBLE : View.VISIBLE;
            int left2 = checkedId == R.id.run1 || checkedId == R.id.run3 ?
                    View.INVISIBLE : View.VISIBLE;
            this.group.findViewById(R.id.line1).setVisibility(left0);
            this.group.findViewById(R.id.line2).setVisibility(left1);
            this.group.findViewById(R.id.line3).setVisibility(left2);

            // Loads a tab only when its adapter is empty, so revisited tabs keep their rows
            // without a request.
            if (adapter().getData().size() == 0) {
                refresh.setRefreshing(true);
                presenter.refresh();
            }
        });

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        // Creation order does not matter, because each adapter is independent and is picked only
        // by checkID.
        adapter0 = initAdapter();
        adapter2 = initAdapter();
        adapter1 = initAdapter();
        adapter3 = initAdapter();

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int VL = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int VR = getResources().getDimensionPixelSize(R.dimen.dp_15);
        // Spacing for list items, taken from dimension resources in pixels.
        recycler.addItemDecoration(new CustomItemDecoration(0, VL, VR));
        recycler.setAdapter(adapter0);
    }

    private BaseQuickAdapter<CareRecord, BaseViewHolder> initAdapter() {

        BaseQuickAdapter<CareRecord, BaseViewHolder> adapter =
                new BaseQuickAdapter<CareRecord, BaseViewHolder>(R.layout.care_record_item) {
                    @Override
                    protected void convert(BaseViewHolder helper, CareRecord item) {
                        // The date is formatted as month-day hour:minute, e.g. "03-07 14:05". The
                        // push and update buttons are child clicks handled below.
                        helper.setImageResource(R.id.statusColor, item.statusColor())
                                .setText(R.id.status, item.getStatus())
                                .setImageResource(R.id.icon, item.careIcon())
                                .setText(R.id.title, item.getTmpl_title())
                                .setText(R.id.createDate,
                                        DateUtil.date2Str(item.getCreate_date(), "MM-dd HH:mm"))
                                .setText(R.id.content, item.getTmpl_content())
                                .addOnClickListener(R.id.push)
                                .addOnClickListener(R.id.update)
                        ;

                    }
                };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Every tab's load-more calls the same presenter.load(). The tab is available to the
        // presenter only through getCheckID() or getType().
        adapter.setOnLoadMoreListener(() -> presenter.load(),
                recycler);
        adapter.setOnItemChildClickListener((adapter12, view, position) -> {
            CareRecord item = (CareRecord) adapter12.getItem(position);
            // Ignores a position that yields no item.
            if (item == null) return;
            if (view.getId() == R.id.push) {
                jumpPush(item);
            } else if (view.getId() == R.id.update) {
                jumpUpdate(item);
            }
        });
        return adapter;
    }

    private BaseQuickAdapter<CareRecord, BaseViewHolder> adapter() {
        if (checkID == R.id.run0) return adapter0;
        if (checkID == R.id.run1) return adapter1;
        if (checkID == R.id.run2) return adapter2;
        if (checkID == R.id.run3) return adapter3;
        // Any id outside the four tabs falls back to the first adapter.
        return adapter0;
    }

    private void jumpPush(CareRecord item) {
        CarePushRecordFragment fragment = new CarePushRecordFragment();
        Bundle bundle = new Bundle();
        // Uses CarePushRecordFragment.keyCareID, so the push-record screen's presenter gets the
        // plan id.
        bundle.putString(CarePushRecordFragment.keyCareID, item.getId());
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    private void jumpUpdate(CareRecord item) {
        CareUpdateFragment fragment = new CareUpdateFragment();
        Bundle bundle = new Bundle();
        // The editor gets the template type as an int and the plan id under "care_id". It is
        // started for a result, so onFragmentResult can reload the list.
        bundle.putInt("type", item.getTmpl_type());
        bundle.putString("care_id", item.getId());
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, codeDetail);
    }

    /**
     * Request code for the editor. onFragmentResult compares against it to decide whether to
     * reload.
     */
    private final int codeDetail = 10001;

    @Override
    public void addData(List<CareRecord> data) {
        // Appends a page to whichever tab is selected when the result arrives.
        adapter().addData(data);
    }

    @Override
    public void setNewData(List<CareRecord> data) {
        // A null or empty first page shows a toast and the empty-data placeholder.
        if (data == null || data.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            adapter().setNewData(data);
        }
    }

    @Override
    public void setEmptyErrorView() {
        View emptyView = getLayoutInflater().inflate(
                R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Rows are cleared first, because the adapter shows the empty view only with no data.
        adapter().setNewData(null);
        adapter().setEmptyView(emptyView);
    }

    @Override
    public void setEmptyDataView() {

        View emptyView = getLayoutInflater().inflate(
                R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        // Retry reruns the first-page load with the spinner visible.
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter().setNewData(null);
        adapter().setEmptyView(emptyView);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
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
    public int getCheckID() {
        // Returns the selected tab's view id, kept in step with the RadioGroup by setCurrent.
        return checkID;
    }

    @Override
    public void setCurrent(int checkID) {
        // The adapter is swapped only when the tab actually changes.
        if (this.checkID != checkID) {
            this.checkID = checkID;
            recycler.setAdapter(adapter());
        }
    }

    @Override
    public String getType() {
        // Maps the checked button to a type string from "0" to "3", e.g. run2 gives "2". With no
        // button checked, getCheckedRadioButtonId returns -1, which falls through to "0".
        if (group.getCheckedRadioButtonId() == R.id.run0) return "0";
        if (group.getCheckedRadioButtonId() == R.id.run1) return "1";
        if (group.getCheckedRadioButtonId() == R.id.run2) return "2";
        if (group.getCheckedRadioButtonId() == R.id.run3) return "3";
        return "0";
    }
}
