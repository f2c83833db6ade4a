/*
 * Care home screen: a paged list of care records under a header that holds shortcuts for adding
 * care, an explanation dialog and a link to the full record list. The presenter drives loading
 * through refresh and load, and reports back through setNewData, addData, setEnableLoadMore, the
 * loadMore methods, refreshComplete and the two empty views. The add, record and update screens
 * are opened for a result, and returning from any of them reloads the list. The push-record screen
 * is opened without a result.
 */
package com.elritra.superadvise.ui.fragment.home.work.care;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.work.care.CareRecord;
import com.elritra.superadvise.presenter.fragment.home.work.care.CarePresenter;
import com.elritra.superadvise.view.fragment.home.work.care.ICareView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

/**
 * 关怀首页
 */
public class CareFragment extends BaseFragment<ICareView, CarePresenter> implements ICareView {
    /**
     * This is the argument key for the care type, read by the add and update screens.
     */
    public static final String keyType = "type";//关怀类型
    /**
     * This is the argument key for a care record's id, passed to the push-record and update
     * screens.
     */
    public static final String keyCareID = "care_id";//关怀ID

    /**
     * These are the request codes matched in onFragmentResult; each one triggers a reload.
     */
    private final int codeAdd = 10001, codeRecord = 10002, codeUpdate = 10004;//请求码

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private TextView more; //显示更多
    private BaseQuickAdapter<CareRecord, BaseViewHolder> adapter;

    @Override
    protected void onFragmentResult(final int requestCode, final int resultCode, final Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The reload ignores resultCode, so returning from one of these screens refreshes the list
        // even when nothing changed there.
        switch (requestCode) {
            case codeAdd:
            case codeRecord:
            case codeUpdate:
                refresh.setRefreshing(true);
                presenter.refresh();
                break;
        }
    }

    @Override
    public CarePresenter initPresenter() {
        return new CarePresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.care_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.care_1);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        // super is not called, so the only top-bar setup is a back button that pops this fragment.
        topBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        // findViewById must come before initData, which sets up refresh and recycler.
        findViewById(rootView);
        initData();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        (adapter = new BaseQuickAdapter<CareRecord, BaseViewHolder>(R.layout.care_record_item) {
            @Override
            protected void convert(BaseViewHolder holder, CareRecord item) {
                // The status colour and icon come from CareRecord's own mappings. The date is
                // shown as month-day hour:minute. The push and update buttons are registered so
                // the child-click listener receives their taps.
                holder.setImageResource(R.id.statusColor, item.statusColor())
                        .setText(R.id.status, item.getStatus())
                        .setImageResource(R.id.icon, item.careIcon())
                        .setText(R.id.title, item.getTmpl_title())
                        .setText(R.id.createDate, DateUtil.date2Str(item.getCreate_date(), "MM-dd HH:mm"))
                        .setText(R.id.content, item.getTmpl_content())
                        .addOnClickListener(R.id.push)
                        .addOnClickListener(R.id.update);
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        // Reaching the end of the list calls presenter.load; the adapter is told the outcome
        // through loadMoreComplete, loadMoreEnd or loadMoreFail.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The adapter parameter shadows the field. A position with no item yields null and the
            // tap is ignored.
            CareRecord record = (CareRecord) adapter.getItem(position);
            if (record != null) {
                if (view.getId() == R.id.push) {
                    jumpPush(record);
                } else if (view.getId() == R.id.update) {
                    jumpUpdate(record);
                }
            }
        });
        // The header is inflated against the recycler's parent without attaching to it, so its
        // layout params resolve while the adapter takes ownership of the view.
        View header = getLayoutInflater().inflate(R.layout.care_item_head, (ViewGroup) recycler.getParent(), false);
        header.findViewById(R.id.explain).setOnClickListener(v -> new DialogUtil(getContext()).init(R.layout.care_dialog_explain));
        // The birthday, holiday and mark shortcuts open the add screen with care types 6, 10 and
        // 7.
        header.findViewById(R.id.birthday).setOnClickListener(v -> jumpAdd(6));
        header.findViewById(R.id.holiday).setOnClickListener(v -> jumpAdd(10));
        header.findViewById(R.id.mark).setOnClickListener(v -> jumpAdd(7));
        more = header.findViewById(R.id.more);
        more.setOnClickListener(v -> jumpRecord());
        adapter.setHeaderView(header);
        // The header stays visible while the empty view is shown, so the add shortcuts remain
        // usable when there are no records.
        adapter.setHeaderAndEmpty(true);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int vertical = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int horizontal = getResources().getDimensionPixelSize(R.dimen.dp_15);
        // The decoration receives 0 as its first argument and the vertical and horizontal spacing
        // from the dimension resources.
        recycler.addItemDecoration(new CustomItemDecoration(0, vertical, horizontal));
        recycler.setAdapter(adapter);
    }

    //跳转添加关怀
    private void jumpAdd(int type) {
        CareAddFragment fragment = new CareAddFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(keyType, type);
        fragment.setArguments(bundle);
        // The add screen reports back under codeAdd, which reloads the list.
        startFragmentForResult(fragment, codeAdd);
    }

    private void jumpRecord() {
        CareRecordFragment fragment = new CareRecordFragment();
        startFragmentForResult(fragment, codeRecord);
    }

    private void jumpPush(CareRecord record) {
        CarePushRecordFragment fragment = new CarePushRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(keyCareID, record.getId());
        fragment.setArguments(bundle);
        // This screen is started without a request code, so returning from it does not reload the
        // list.
        startFragment(fragment);
    }

    private void jumpUpdate(CareRecord record) {
        CareUpdateFragment fragment = new CareUpdateFragment();
        Bundle bundle = new Bundle();
        // The update screen receives both the record's template type and its id.
        bundle.putInt(keyType, record.getTmpl_type());
        bundle.putString(keyCareID, record.getId());
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, codeUpdate);
    }

    @Override
    public void addData(final List<CareRecord> list) {
        // Each further page is appended after the rows already shown.
        adapter.addData(list);
    }

    @Override
    public void setNewData(final List<CareRecord> list) {
        // A null or empty first page shows a toast and the no-data view instead of rows.
        if (list == null || list.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            // The "more" link is shown only when records exist; both empty views hide it.
            more.setVisibility(View.VISIBLE);
            adapter.setNewData(list);
        }
    }

    @Override
    public void setEmptyErrorView() {
        more.setVisibility(View.GONE);
        View vNetError = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        // The retry button in the network-error view restarts the first-page load with the spinner
        // showing.
        vNetError.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // The rows are cleared so the adapter displays the empty view in their place.
        adapter.setNewData(null);
        adapter.setEmptyView(vNetError);
    }

    @Override
    public void setEmptyDataView() {
        more.setVisibility(View.GONE);
        View vNoDate = getLayoutInflater().inflate(R.layout.care_item_no_data, (ViewGroup) recycler.getParent(), false);
        // Tapping the no-data view scrolls back to the top, where the header's shortcuts are.
        vNoDate.setOnClickListener(v -> recycler.smoothScrollToPosition(0));
        adapter.setNewData(null);
        adapter.setEmptyView(vNoDate);
    }

    @Override
    public void setEnableLoadMore(final boolean enable) {
        adapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(final boolean gone) {
        // gone is passed straight to the adapter, which decides whether the end-of-list footer is
        // hidden.
        adapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }
}
