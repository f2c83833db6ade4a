/*
 * Shows the customer-invitation screen: a header with entry buttons for creating invitations of a
 * given type and a link to the full record list, above a pull-to-refresh, paged list of invite
 * records. InvitePresenter supplies the records through the IInviteView callbacks: setNewData,
 * addData, the two empty views, and the refresh and load-more completion calls. init wires the
 * views and then starts the first refresh. The add, record-list and update screens are started for
 * a result, and returning from any of them reloads the list; the push-record screen is opened
 * without a result and causes no reload.
 */
package com.elritra.superadvise.ui.fragment.home.work.invite;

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
import com.elritra.superadvise.model.home.work.invite.InviteRecord;
import com.elritra.superadvise.presenter.fragment.home.work.invite.InvitePresenter;
import com.elritra.superadvise.view.fragment.home.work.invite.IInviteView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

//客户邀请
public class InviteFragment extends BaseFragment<IInviteView, InvitePresenter> implements IInviteView {

    /**
     * Bundle keys shared with the child fragments opened here: keyType carries an invite type code
     * and keyInviteID a record id.
     */
    public static final String keyType = "type";
    public static final String keyInviteID = "invite_id";
    /**
     * Request codes passed to startFragmentForResult; onFragmentResult reloads only when a result
     * comes back under one of these three.
     */
    private final int codeAdd = 10001;
    private final int codeRecord = 10002;
    private final int codeUpdate = 10004;


    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    private BaseQuickAdapter<InviteRecord, BaseViewHolder> adapter;
    /**
     * The "more" link inside the list header; it is shown once records arrive and hidden by both
     * empty views.
     */
    private TextView more;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode != codeAdd && requestCode != codeRecord && requestCode != codeUpdate) return;

        // The spinner is turned on by hand because setRefreshing(true) does not fire the
        // OnRefreshListener, so presenter.refresh() must also be called directly; init and the
        // retry button use the same pair.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public InvitePresenter initPresenter() {
        return new InvitePresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.invite_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.invite_1);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        topBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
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
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        // Each row shows a status colour and text, an icon, the title, the creation time formatted
        // as month-day hour:minute, and the content; push and update are registered as child
        // clicks so the listener below receives them.
        adapter = new BaseQuickAdapter<InviteRecord, BaseViewHolder>(R.layout.care_record_item) {
            @Override
            protected void convert(BaseViewHolder helper, InviteRecord item) {
                helper
                        .setImageResource(R.id.statusColor, item.statusColor())
                        .setText(R.id.status, item.getStatus())

                        .setImageResource(R.id.icon, item.inviteIcon())
                        .setText(R.id.title, item.getMsg_title())
                        .setText(R.id.createDate, DateUtil.date2Str(item.getCreate_date(), "MM-dd HH:mm"))
                        .setText(R.id.content, item.getMsg_content())

                        .addOnClickListener(R.id.push)
                        .addOnClickListener(R.id.update);
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Reaching the end of the list calls presenter.load() for the next page, and the presenter
        // reports back through loadMoreComplete, loadMoreEnd or loadMoreFail.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            InviteRecord item = (InviteRecord) baseQuickAdapter.getItem(i);

            // getItem yields null for a position outside the data, so such a click is dropped.
            if (item == null) return;
            if (view.getId() == R.id.push) {
                jumpPush(item);
            } else if (view.getId() == R.id.update) {
                jumpUpdate(item);
            }
        });

        // Inflated against the RecyclerView's parent without attaching, so layout params resolve
        // while the adapter owns the view.
        View head = getLayoutInflater().inflate(R.layout.invite_item_head, (ViewGroup) recycler.getParent(), false);
        head.findViewById(R.id.explain).setOnClickListener(v -> new DialogUtil(getContext()).init(R.layout.invite_dialog_explain));
        // Each entry button opens InviteAddFragment with its own fixed type code; for example, the
        // member button passes 15 under keyType.
        head.findViewById(R.id.member).setOnClickListener(v -> jumpAdd(15));
        head.findViewById(R.id.action).setOnClickListener(v -> jumpAdd(16));
        head.findViewById(R.id.welfare).setOnClickListener(v -> jumpAdd(21));
        head.findViewById(R.id.jewelry).setOnClickListener(v -> jumpAdd(19));

        more = head.findViewById(R.id.more);
        more.setOnClickListener(v -> jumpRecord());

        adapter.setHeaderView(head);
        // Keeps the header shown together with an empty view, so the entry buttons stay usable
        // when there are no records.
        adapter.setHeaderAndEmpty(true);

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));

        int vertical = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int right = getResources().getDimensionPixelSize(R.dimen.dp_15);
        recycler.addItemDecoration(new CustomItemDecoration(0, vertical, right));
        recycler.setAdapter(adapter);
    }

    private void jumpAdd(int type) {
        InviteAddFragment fragment = new InviteAddFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(InviteFragment.keyType, type);
        fragment.setArguments(bundle);

        startFragmentForResult(fragment, codeAdd);
    }

    private void jumpRecord() {
        startFragmentForResult(new InviteRecordFragment(), codeRecord);
    }

    private void jumpPush(InviteRecord item) {
        InvitePushRecordFragment fragment = new InvitePushRecordFragment();

        Bundle bundle = new Bundle();
        // Only the record id is passed, and the push-record screen reads it under keyInviteID.
        bundle.putString(InviteFragment.keyInviteID, item.getId());
        fragment.setArguments(bundle);

        startFragment(fragment);
    }

    private void jumpUpdate(InviteRecord item) {
        InviteUpdateFragment fragment = new InviteUpdateFragment();

        Bundle bundle = new Bundle();
        // The update screen gets both the record's own invite type and its id.
        bundle.putInt(InviteFragment.keyType, item.getInvite_type());
        bundle.putString(InviteFragment.keyInviteID, item.getId());
        fragment.setArguments(bundle);

        startFragmentForResult(fragment, codeUpdate);
    }

    @Override
    public void addData(List<InviteRecord> data) {
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<InviteRecord> data) {
        // An empty first page counts as no data: a toast plus the no-data view, and the "more"
        // link stays hidden.
        if (data == null || data.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            more.setVisibility(View.VISIBLE);
            adapter.setNewData(data);
        }
    }

    @Override
    public void setEmptyErrorView() {
        more.setVisibility(View.GONE);
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });

        // Clearing the data makes the adapter fall back to the empty view, and the header stays
        // because of setHeaderAndEmpty.
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyDataView() {
        more.setVisibility(View.GONE);
        View emptyView = getLayoutInflater().inflate(R.layout.invite_item_no_data, (ViewGroup) recycler.getParent(), false);
        // Tapping the no-data view scrolls back to position 0, where the header sits.
        emptyView.setOnClickListener(v -> recycler.smoothScrollToPosition(0));

        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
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
    public void loadMoreEnd(boolean gone) {
        adapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }
}
