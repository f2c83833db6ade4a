package com.elritra.superadvise.ui.fragment.home.base.maintain.record;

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
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.base.maintain.record.Maintain;
import com.elritra.superadvise.presenter.fragment.home.base.maintain.record.MaintainRecordPresenter;
import com.elritra.superadvise.view.fragment.home.base.maintain.record.IMaintainRecordView;

import java.util.List;

/**
 * 保养记录
 */
public class MaintainRecordFragment extends BaseFragment<IMaintainRecordView, MaintainRecordPresenter> implements IMaintainRecordView {
    /**
     * Public so the new-record screen can compare its target request code against it and leave the
     * member field editable when it is opened from here.
     */
    public final static int codeNew = 10001;
    /**
     * Request code for the member record screen. Returning from that screen also reloads this
     * list.
     */
    private final int codeMember = 10002;

    private TextView add;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    private BaseQuickAdapter<Maintain, BaseViewHolder> adapter;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Result code and data are not checked, so a cancelled add still reloads from the first
        // page.
        if (requestCode == codeNew || requestCode == codeMember) {
            // The spinner is turned on by hand because a programmatic refresh does not fire the
            // swipe listener.
            refresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public MaintainRecordPresenter initPresenter() {
        return new MaintainRecordPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.maintain_record_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.maintain_record_1);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        // First load when the view is created. The presenter later calls refreshComplete to hide
        // the spinner.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        add = view.findViewById(R.id.add);
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
    }

    private void initData() {
        add.setOnClickListener(v -> startFragmentForResult(new MaintainRecordNewFragment(), codeNew));

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        adapter = new BaseQuickAdapter<Maintain, BaseViewHolder>(R.layout.maintain_record_item) {
            @Override
            protected void convert(BaseViewHolder helper, Maintain item) {
                // Binds one record row. Only the member area is made clickable, and its clicks go
                // to the child-click listener below.
                helper.loadCache(R.id.avatar, item.getAvatar(), R.mipmap.default_avatar)
                        .setText(R.id.name, item.showName())
                        .setText(R.id.grade, item.grade())
                        .setText(R.id.date, item.getRecord_date())

                        .setText(R.id.title, item.getTitle())
                        .setText(R.id.remark, item.getRemark())
                        .setText(R.id.status, item.getStatus())

                        .addOnClickListener(R.id.memberInfoLayout);
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Passing the recycler lets the adapter notice when the footer scrolls into view and ask
        // the presenter for the next page.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            Maintain item = (Maintain) adapter.getItem(position);
            // The adapter's getItem returns null for positions outside its data, so such clicks
            // are ignored.
            if (item == null) return;
            switch (view.getId()) {
                case R.id.memberInfoLayout:
                    jumpMember(item);
                    break;
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    private void jumpMember(Maintain value) {
        MemberMaintainRecordFragment fragment = new MemberMaintainRecordFragment();
        Bundle bundle = new Bundle();
        // These two keys are passed as fragment arguments to the member screen's presenter. The
        // new-record screen's name key uses the same "member_name" string.
        bundle.putString("member_name", value.showName());
        bundle.putString("member_id", value.getMembership_id());
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, codeMember);
    }

    @Override
    public void addData(List<Maintain> data) {
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<Maintain> data) {
        // An empty or missing first page gives a toast and the empty-data view, which also clears
        // any old rows.
        if (data == null || data.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
            return;
        }
        adapter.setNewData(data);
    }

    @Override
    public void setEmptyErrorView() {
        // Inflated with the recycler's parent only for layout params, without attaching it. The
        // retry button repeats the full refresh with the spinner shown.
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_net, ((ViewGroup) recycler.getParent()), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // The rows are cleared first because the adapter shows the empty view only when it has no
        // data.
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data, ((ViewGroup) recycler.getParent()), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setEnableLoadMore(boolean value) {
        adapter.setEnableLoadMore(value);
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
        // With gone true the footer is hidden entirely; with false the adapter shows its
        // no-more-data footer.
        adapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }
}
