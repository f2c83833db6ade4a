/*
 * Shows the detail entries of one goods record, with pull-to-refresh, empty and error
 * placeholders, and a button that leads to adding goods. The record arrives as a JSON string under
 * the "goods_record" argument and is parsed once during init. The presenter reads it through
 * getGoodsRecord, and jumpAddGoods serializes it again for AddGoodsFragment. The presenter drives
 * all loading: init turns the spinner on and calls presenter.refresh, and the presenter answers
 * through setNewData, addData, the load-more callbacks and refreshComplete, which turns the
 * spinner off.
 */
package com.elritra.superadvise.ui.fragment.home.work.goods.record;

import android.os.Bundle;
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
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.work.goods.record.GoodsRecord;
import com.elritra.superadvise.model.home.work.goods.record.GoodsRecordDetail;
import com.elritra.superadvise.presenter.fragment.home.work.goods.record.GoodsRecordDetailPresenter;
import com.elritra.superadvise.ui.fragment.home.cloud.flash.sale.AddGoodsFragment;
import com.elritra.superadvise.view.fragment.home.work.goods.record.IGoodsRecordDetailView;

import java.util.List;

public class GoodsRecordDetailFragment extends BaseFragment<IGoodsRecordDetailView, GoodsRecordDetailPresenter> implements IGoodsRecordDetailView {

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private View add;
    private BaseQuickAdapter<GoodsRecordDetail, BaseViewHolder> adapter;

    /**
     * Record whose entries are listed; it stays null when the fragment has no arguments, and
     * getGoodsRecord then returns null.
     */
    private GoodsRecord goodsRecord;

    @Override
    public GoodsRecordDetailPresenter initPresenter() {
        return new GoodsRecordDetailPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.goods_record_detail_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.goods_record_6);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // Views and the record must be bound before initData attaches listeners and the adapter to
        // them. The spinner is switched on here and stays on until the presenter calls
        // refreshComplete.
        findViewById(view);
        initData();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
        add = view.findViewById(R.id.add);

        Bundle arg = getArguments();
        if (arg != null) {
            // Turns the JSON written by GoodsRecordFragment.jumpGoodsRecordDetail back into a
            // GoodsRecord.
            goodsRecord = JSONObject.parseObject(arg.getString("goods_record")).toJavaObject(GoodsRecord.class);
        }
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        // A pull gesture calls the same presenter.refresh used at start-up.
        refresh.setOnRefreshListener(() -> presenter.refresh());

        adapter = new BaseQuickAdapter<GoodsRecordDetail, BaseViewHolder>(R.layout.goods_record_detail_item) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsRecordDetail item) {
                // Each row shows the entry's user name and time, each after its label string.
                helper.setText(R.id.userName, getString(R.string.goods_record_8) + item.getUserName())
                        .setText(R.id.time, getString(R.string.goods_record_9) + item.getTime());
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());

        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        int dp_10 = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int dp_15 = getResources().getDimensionPixelSize(R.dimen.dp_15);
        recycler.addItemDecoration(new CustomItemDecoration(dp_15, dp_10, dp_15));
        recycler.setAdapter(adapter);

        // The click goes through presenter.checkOpen instead of navigating here; only jumpAddGoods
        // opens the add screen.
        add.setOnClickListener(v -> presenter.checkOpen());
    }

    @Override
    public void addData(List<GoodsRecordDetail> data) {
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<GoodsRecordDetail> data) {
        // A null or empty result counts as no data. A toast is shown and the empty-data
        // placeholder replaces the list, so the adapter never receives the empty list itself.
        if (data == null || data.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
            return;
        }
        adapter.setNewData(data);
    }

    @Override
    public void setEmptyErrorView() {
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // The rows are cleared so the adapter shows the placeholder. Its retry button turns the
        // spinner on and refreshes again.
        adapter.setNewData(null);
        adapter.setEmptyView(empty);
    }

    @Override
    public void setEmptyDataView() {
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Same flow as setEmptyErrorView, but it inflates the no-data layout instead of the
        // network-error one.
        adapter.setNewData(null);
        adapter.setEmptyView(empty);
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

    @Override
    public GoodsRecord getGoodsRecord() {
        return goodsRecord;
    }

    @Override
    public void jumpAddGoods() {
        AddGoodsFragment fragment = new AddGoodsFragment();
        Bundle arg = new Bundle();
        // The current record is passed on as JSON under the same "goods_record" key, with request
        // code 10010.
        arg.putString("goods_record", JSONObject.toJSONString(goodsRecord));
        fragment.setArguments(arg);
        startFragmentForResult(fragment, 10010);
    }
}
