/*
 * Shows a list of records in four tabs picked by a RadioGroup, and lets a row open a push page or
 * an edit page. Each tab has its own adapter and load-more state. The radio listener first
 * switches checkID and the RecyclerView's adapter. It then asks the presenter to refresh only when
 * that tab holds no rows yet. All IInviteRecordView callbacks act on adapter(), so data, empty
 * views and load-more state land on whichever tab is selected when they arrive, and coming back
 * from the edit page under codeDetail reloads the current tab.
 */
package com.elritra.superadvise.ui.fragment.home.work.invite;

import android.content.Intent;
import android.graphics.Color;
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
import com.elritra.superadvise.model.home.work.invite.InviteRecord;
import com.elritra.superadvise.presenter.fragment.home.work.invite.InviteRecordPresenter;
import com.elritra.superadvise.view.fragment.home.work.invite.IInviteRecordView;

import java.util.List;

/**
 * 说明：寄语记录
 */
public class InviteRecordFragment extends BaseFragment<IInviteRecordView, InviteRecordPresenter> implements IInviteRecordView{

    private RadioGroup group;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    /**
     * R.id of the selected tab; adapter() and setCurrent use it to pick which of the four adapters
     * is live.
     */
    private int checkID;
    /**
     * One adapter per tab, so switching tabs keeps each tab's loaded rows and load-more state
     * instead of reloading them.
     */
    private BaseQuickAdapter<InviteRecord, BaseViewHolder> adapter0,adapter1, adapter2, adapter3;
    /**
     * Request code given to startFragmentForResult for the edit page and matched again in
     * onFragmentResult.
     */
    private final int codeDetail = 10001;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any result under codeDetail reloads the current tab, whatever resultCode is, so changes
        // made on the update page show up.
        if (requestCode == codeDetail){
            refresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public InviteRecordPresenter initPresenter() {
        return new InviteRecordPresenter();
    }
    @Override
    public int getLayoutResID() {
        return R.layout.care_record_fragment;
    }
    @Override
    public String getTitle() {
        return getString(R.string.mine_member_44);
    }
    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        // The spinner is shown by hand because setRefreshing does not fire the refresh listener;
        // the first load is then started directly.
        refresh.setRefreshing(true);
        presenter.refresh();
    }
    private void findViewById(View view){
        group = view.findViewById(R.id.group);
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
    }
    private void initData(){
        // group.check runs before the listener is attached, so it starts no fetch; init does the
        // first load itself.
        checkID = R.id.run0;
        group.check(R.id.run0);
        group.setOnCheckedChangeListener((group, checkedId) -> {
            // setCurrent must run before adapter() below, so the emptiness check reads the newly
            // selected tab's adapter.
            setCurrent(checkedId);
            //隐藏选中项两侧的分隔线
            int l0 = checkedId == R.id.run0 || checkedId == R.id.run2 ? View.INVISIBLE : View.VISIBLE;
            // Example: checking run1 leaves line1 visible and hides line2 and line3; checking run3
            // hides only line3.
            int l1 = checkedId == R.id.run2 || checkedId == R.id.run1 ? View.INVISIBLE : View.VISIBLE;
            int l2 = checkedId == R.id.run1 || checkedId == R.id.run3 ? View.INVISIBLE : View.VISIBLE;
            this.group.findViewById(R.id.line1).setVisibility(l0);
            this.group.findViewById(R.id.line2).setVisibility(l1);
            this.group.findViewById(R.id.line3).setVisibility(l2);
            // A tab that already holds rows keeps them; only an empty one triggers a fetch.
            if (adapter().getData().size() == 0){
                refresh.setRefreshing(true);
                presenter.refresh();
            }
        });

        refresh.setColorSchemeResources(R.color.color_theme);
        // A swipe sets the spinner itself, so this listener only starts the reload.
        refresh.setOnRefreshListener(() -> presenter.refresh());

        adapter0 = initAdapter();
        adapter2 = initAdapter();
        adapter1 = initAdapter();
        adapter3 = initAdapter();

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // color holds the dp_10 size in pixels and padding the dp_15 size; both go with a
        // transparent color to CustomItemDecoration.
        int color = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_15);
        recycler.addItemDecoration(new CustomItemDecoration(Color.TRANSPARENT, color, padding));
        // adapter0 matches the run0 tab checked above.
        recycler.setAdapter(adapter0);
    }

    /**
     * Builds one tab's adapter; all four share the row layout, load-more view and click handling
     * and differ only in the data they receive.
     */
    private BaseQuickAdapter<InviteRecord, BaseViewHolder> initAdapter(){
        BaseQuickAdapter<InviteRecord, BaseViewHolder> adapter = new BaseQuickAdapter<InviteRecord, BaseViewHolder>(R.layout.care_record_item) {
            @Override
            protected void convert(BaseViewHolder helper, InviteRecord item) {
                // Formats the creation date as month-day and 24-hour time, for example 03-07
                // 14:05.
                helper.
                        setImageResource(R.id.statusColor, item.statusColor()).
                        setText(R.id.status, item.getStatus()).
                        setImageResource(R.id.icon, item.inviteIcon()).
                        setText(R.id.title, item.getMsg_title()).
                        setText(R.id.createDate, DateUtil.date2Str(item.getCreate_date(), "MM-dd HH:mm")).
                        setText(R.id.content, item.getMsg_content()).
                        addOnClickListener(R.id.push).
                        addOnClickListener(R.id.update);
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Load-more on any tab calls presenter.load(); addData and the loadMore callbacks below
        // all target adapter(), the selected tab.
        adapter.setOnLoadMoreListener(() -> {
            presenter.load();
        }, recycler);

        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            InviteRecord record = adapter1.getItem(position);
            // getItem yields null for a position outside the data, so such a click does nothing.
            if (record != null){
                if (view.getId() == R.id.push){//寄语推送
                    jumpPush(record);
                }else if (view.getId() == R.id.update){//更新寄语
                    jumpUpdate(record);
                }
            }
        });
        return adapter;
    }

    private BaseQuickAdapter<InviteRecord, BaseViewHolder> adapter(){
        if (checkID == R.id.run0){
            return adapter0;
        }else if (checkID == R.id.run1){
            return adapter1;
        }else if (checkID == R.id.run2){
            return adapter2;
        }else if (checkID == R.id.run3){
            return adapter3;
        }
        return adapter0;
    }

    /**
     * Opens the push record page keyed by the record id, with no result expected.
     */
    private void jumpPush(InviteRecord data){
        InvitePushRecordFragment fragment = new InvitePushRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("invite_id", data.getId());
        fragment.setArguments(bundle);
        startFragment(fragment);
    }
    /**
     * Passes the record's type and id and waits under codeDetail, so onFragmentResult reloads this
     * tab afterwards.
     */
    private void jumpUpdate(InviteRecord data){
        InviteUpdateFragment fragment = new InviteUpdateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", data.getInvite_type());
        bundle.putString("invite_id", data.getId());
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, codeDetail);
    }

    @Override
    public void addData(List<InviteRecord> data) {
        adapter().addData(data);
    }
    @Override
    public void setNewData(List<InviteRecord> data) {
        // A null or empty page shows a toast and the empty-data view, which also clears any rows
        // the tab held.
        if (data == null || data.size() == 0){
            toast(R.string.toast_3);
            setEmptyDataView();
            return;
        }
        adapter().setNewData(data);
    }
    @Override
    public void setEmptyErrorView() {
        // Inflated against the RecyclerView's parent for layout params but not attached to it; the
        // adapter hosts it.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the data first lets the adapter show the empty view, which it displays only
        // while the list has no rows.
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
        return checkID;
    }
    @Override
    public void setCurrent(int key) {
        // The RecyclerView's adapter is swapped only on a real change, so picking the current tab
        // again does not rebind the list.
        if (checkID != key){
            checkID = key;
            recycler.setAdapter(adapter());
        }
    }
    @Override
    public String getType(){
        // Maps the checked button to a tab code, run0 to 0 through run3 to 3; with no match, such
        // as nothing checked, it stays 0.
        String type = "0";
        if (group.getCheckedRadioButtonId() == R.id.run0){
            type = "0";
        }else if (group.getCheckedRadioButtonId() == R.id.run1){
            type = "1";
        }else if (group.getCheckedRadioButtonId() == R.id.run2){
            type = "2";
        }else if (group.getCheckedRadioButtonId() == R.id.run3){
            type = "3";
        }
        return type;
    }

}
