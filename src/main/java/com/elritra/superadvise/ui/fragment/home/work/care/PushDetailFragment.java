/*
 * Lists push records for one of three channels picked in a radio group, with each row showing the
 * recipient's avatar, name, mobile, date and status. The presenter is built from the fragment's
 * arguments. It reads the channel through checkId and answers through setNewData, addData,
 * updatePushData and the load-more callbacks. Switching channel, swiping or retrying clears the
 * list or shows the spinner and calls presenter.refresh, while reaching the end calls
 * presenter.load. Tapping a row's avatar, name or mobile opens MemberDetailFragment with that
 * row's member_id, taken from the checked channel's sub-object.
 */
package com.elritra.superadvise.ui.fragment.home.work.care;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.work.care.PushDetail;
import com.elritra.superadvise.presenter.fragment.home.work.care.PushDetailPresenter;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.MemberDetailFragment;
import com.elritra.superadvise.view.fragment.home.work.care.IPushDetailView;

import java.util.ArrayList;
import java.util.List;

public class PushDetailFragment extends BaseFragment<IPushDetailView, PushDetailPresenter> implements IPushDetailView {

    private RadioGroup group;
    private TextView success, fail;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    /**
     * Holds only the current channel's rows; a channel switch empties it before reloading.
     */
    private BaseQuickAdapter<PushDetail, BaseViewHolder> adapter;

    @Override
    public PushDetailPresenter initPresenter() {
        // The arguments Bundle goes to the presenter unchanged.
        return new PushDetailPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_work_care_push;
    }

    @Override
    public String getTitle() {
        return "关怀记录";
    }

    @Override
    protected void init(View view) {
        // The views must be found before initData wires listeners to them. The first refresh comes
        // last, so the adapter is in place when results arrive.
        super.init(view);

        // 查找控件
        findViewById(view);
        // 界面数据
        initData();
        // 刷新
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        group = view.findViewById(R.id.group);
        success = view.findViewById(R.id.success);
        fail = view.findViewById(R.id.fail);
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
    }

    private void initData() {
        // group
        initGroup();
        // recycler
        initRecycler();
    }

    private void initGroup() {
        // Member centre shows only line2, SMS only line1, and WeChat neither. The list is emptied
        // first, because rows are bound through the channel checked at bind time; old rows would
        // otherwise be redrawn through the new channel's sub-object.
        group.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.memberCenterRadio:
                    group.findViewById(R.id.line1).setVisibility(View.INVISIBLE);
                    group.findViewById(R.id.line2).setVisibility(View.VISIBLE);
                    break;
                case R.id.smsPushRadio:
                    group.findViewById(R.id.line1).setVisibility(View.VISIBLE);
                    group.findViewById(R.id.line2).setVisibility(View.INVISIBLE);
                    break;
                case R.id.wechatPushRadio:
                    group.findViewById(R.id.line1).setVisibility(View.INVISIBLE);
                    group.findViewById(R.id.line2).setVisibility(View.INVISIBLE);
                    break;
            }
            adapter.setNewData(new ArrayList<>());
            refresh.setRefreshing(true);
            presenter.refresh();
        });
    }

    private void initRecycler() {
        // Each row starts with the default avatar and empty texts, so a reused view never keeps
        // another row's data.
        adapter = new BaseQuickAdapter<PushDetail, BaseViewHolder>(R.layout.item_home_work_care_push) {
            @Override
            protected void convert(BaseViewHolder helper, PushDetail item) {
                // Rows are bound from the sub-object of the checked channel. The row is cleared
                // first, so a null sub-object, or no checked radio (-1), leaves it blank.
                helper.setImageResource(R.id.zds_item_image, R.mipmap.default_avatar).setText(R.id.zds_item_title, "").setText(R.id.zds_item_date, "").setText(R.id.zds_item_mobile, "").setText(R.id.zds_item_status, "");
                // checkId is read per bind; -1 (nothing checked) matches no case.
                switch (checkId()) {
                    case R.id.memberCenterRadio:
                        if (item.getMember() == null) break;
                        // loadCache is given the default avatar as its fallback resource. The
                        // status colour is a resource id resolved through getResources().
                        helper.loadCache(R.id.zds_item_image, item.getMember().getHeadimgurl(), R.mipmap.default_avatar)
                                .setText(R.id.zds_item_title, item.getMember().getShowName())
                                .setText(R.id.zds_item_date, DateUtil.date2Str(item.getMember().getCreate_date(), "yyyy-MM-dd HH:mm:ss", "暂无"))
                                .setText(R.id.zds_item_mobile, item.getMember().getMobile())
                                .setText(R.id.zds_item_status, item.getMember().getStatusText())
                                .setTextColor(R.id.zds_item_status, getResources().getColor(item.getMember().getStatusColor()));
                        break;
                    case R.id.smsPushRadio:
                        if (item.getSMS() == null) break;
                        // SMS records name their getters getCreateDate and getMembershipId, while
                        // the other two channels use getCreate_date and getMembership_id.
                        helper.loadCache(R.id.zds_item_image, item.getSMS().getHeadimgurl(), R.mipmap.default_avatar)
                                .setText(R.id.zds_item_title, item.getSMS().getShowName())
                                .setText(R.id.zds_item_date, DateUtil.date2Str(item.getSMS().getCreateDate(), "yyyy-MM-dd HH:mm:ss", "暂无"))
                                .setText(R.id.zds_item_mobile, item.getSMS().getMobile())
                                .setText(R.id.zds_item_status, item.getSMS().getStatusText())
                                .setTextColor(R.id.zds_item_status, getResources().getColor(item.getSMS().getStatusColor()));
                        break;
                    case R.id.wechatPushRadio:
                        if (item.getWechat() == null) break;
                        helper.loadCache(R.id.zds_item_image, item.getWechat().getHeadimgurl(), R.mipmap.default_avatar)
                                .setText(R.id.zds_item_title, item.getWechat().getShowName())
                                .setText(R.id.zds_item_date, DateUtil.date2Str(item.getWechat().getCreate_date(), "yyyy-MM-dd HH:mm:ss", "暂无"))
                                .setText(R.id.zds_item_mobile, item.getWechat().getMobile())
                                .setText(R.id.zds_item_status, item.getWechat().getStatusText())
                                .setTextColor(R.id.zds_item_status, getResources().getColor(item.getWechat().getStatusColor()));
                        break;
                }
                // 点击
                helper.addOnClickListener(R.id.zds_item_image)
                        .addOnClickListener(R.id.zds_item_title)
                        .addOnClickListener(R.id.zds_item_mobile);
            }
        };

        // The position is looked up again at tap time; a null item ends the tap.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            PushDetail item = (PushDetail) adapter.getItem(position);
            if (item == null) return;

            // This check repeats the three registered views, so any child added later is ignored
            // until it is listed here.
            if (view.getId() == R.id.zds_item_image || view.getId() == R.id.zds_item_title || view.getId() == R.id.zds_item_mobile) {
                MemberDetailFragment fragment = new MemberDetailFragment();
                Bundle bundle = new Bundle();
                // member_id is read from the current channel's sub-object. As in convert(), a null
                // sub-object leaves the tap unhandled. If no radio is checked, the bundle
                // stays empty.
                switch (checkId()) {
                    case R.id.memberCenterRadio:
                        if (item.getMember() == null) return;
                        bundle.putString("member_id", item.getMember().getMembership_id());
                        break;
                    case R.id.smsPushRadio:
                        if (item.getSMS() == null) return;
                        bundle.putString("member_id", item.getSMS().getMembershipId());
                        break;
                    case R.id.wechatPushRadio:
                        if (item.getWechat() == null) return;
                        bundle.putString("member_id", item.getWechat().getMembership_id());
                        break;
                }
                // The bundle is attached even if no radio was checked and it is empty, and the
                // detail screen is then pushed through startFragment.
                fragment.setArguments(bundle);
                startFragment(fragment);
            }
        });

        adapter.setLoadMoreView(new CustomLoadMoreView());
        // presenter.load pages onward and answers through addData and the loadMore* methods.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        refresh.setColorSchemeResources(R.color.color_theme);
        // A user swipe already shows its own spinner, so no setRefreshing(true) is needed here.
        refresh.setOnRefreshListener(() -> presenter.refresh());
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public int checkId() {
        // Returns -1 when no radio is checked.
        return group.getCheckedRadioButtonId();
    }

    @Override
    public void updatePushData(String successData, String failData) {
        success.setText(successData);
        fail.setText(failData);
    }

    @Override
    public void addData(List<PushDetail> newData) {
        adapter.addData(newData);
    }

    @Override
    public void setNewData(List<PushDetail> newData) {
        // A null or empty first page swaps in the empty-data view.
        if (newData == null || newData.size() == 0) {
            setEmptyDataView();
        } else {
            adapter.setNewData(newData);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // The view is inflated with the recycler's parent for layout params but not attached;
        // retry runs a full refresh.
        View error = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        error.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // The list must be empty for the adapter's empty view to show.
        adapter.setNewData(null);
        adapter.setEmptyView(error);
    }

    @Override
    public void setEmptyDataView() {
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(empty);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        // Lets the presenter pause or stop paging.
        adapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        // The presenter must call this after each refresh, because every refresh trigger turns the
        // spinner on.
        refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        // With gone true the adapter hides the footer; with false it shows its end state.
        adapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }
}
