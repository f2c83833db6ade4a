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
import com.elritra.superadvise.presenter.fragment.home.base.maintain.record.MemberMaintainRecordPresenter;
import com.elritra.superadvise.view.fragment.home.base.maintain.record.IMemberMaintainRecordView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import java.util.List;

/**
 * 会员保养记录
 */
public class MemberMaintainRecordFragment extends BaseFragment<IMemberMaintainRecordView, MemberMaintainRecordPresenter> implements IMemberMaintainRecordView {
    /**
     * Public so the new-record screen can recognise it as its target request code and lock the
     * member field.
     */
    public final static int codeNew = 10003;

    private TextView add;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    private BaseQuickAdapter<Maintain, BaseViewHolder> adapter;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Reloads from the first page whenever the new-record screen closes, whatever its result
        // code.
        if (requestCode == codeNew) {
            refresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public MemberMaintainRecordPresenter initPresenter() {
        return new MemberMaintainRecordPresenter(getArguments());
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
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        add = view.findViewById(R.id.add);
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
    }

    private void initData() {
        add.setOnClickListener(v -> {
            MaintainRecordNewFragment fragment = new MaintainRecordNewFragment();
            Bundle bundle = new Bundle();
            // The id and name come from this screen's own arguments through the presenter, so the
            // new record is preset to this member and cannot be changed there.
            bundle.putString("member_id", presenter.getMembership_id());
            bundle.putString(MaintainRecordNewFragment.keyMemberName, presenter.getName());
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, codeNew);
        });

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        // Rows omit the avatar and name because every record belongs to one member. The status
        // text is the clickable element.
        adapter = new BaseQuickAdapter<Maintain, BaseViewHolder>(R.layout.maintain_record_member_item) {
            @Override
            protected void convert(BaseViewHolder helper, Maintain item) {
                helper.setText(R.id.grade, item.getGradename())
                        .setText(R.id.date, item.getRecord_date())

                        .setText(R.id.title, item.getTitle())
                        .setText(R.id.remark, item.getRemark())
                        .setText(R.id.status, item.getStatus())

                        .addOnClickListener(R.id.status);
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            Maintain item = (Maintain) adapter.getItem(position);
            if (item == null) return;
            switch (view.getId()) {
                case R.id.status:
                    // The sheet offers four fixed status choices. Each is added with a single
                    // string, which QMUI uses as both label and tag, so the presenter receives the
                    // chosen label text.
                    QMUIBottomSheet sheet = new QMUIBottomSheet.BottomListSheetBuilder(getContext())
                            .addItem(getString(R.string.maintain_record_2))
                            .addItem(getString(R.string.maintain_record_3))
                            .addItem(getString(R.string.maintain_record_4))
                            .addItem(getString(R.string.maintain_record_5))
                            .setOnSheetItemClickListener((dialog, itemView, index, tag) -> {
                                dialog.dismiss();
                                // The item captured here is the row tapped when the sheet opened.
                                // Its id names the record to update.
                                presenter.updateStatus(item.getId(), tag);
                            })
                            .build();
                    sheet.show();
                    break;
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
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

    @Override
    public void updateStatusSuccess(String id, String status) {
        // The item count can include footer or empty-view positions. getItem returns null for
        // those, so they are skipped. Every row whose id matches is updated, and only those
        // positions are redrawn.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Maintain item = adapter.getItem(i);
            if (item == null) continue;
            // The id must not be null, because equals is called on it.
            if (id.equals(item.getId())) {
                item.setStatus(status);
                adapter.notifyItemChanged(i);
            }
        }
    }
}
