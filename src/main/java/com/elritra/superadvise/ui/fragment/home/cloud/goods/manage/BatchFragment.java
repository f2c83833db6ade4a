/*
 * Shows a paged goods list with a checkbox per row and submits the checked rows as one batch
 * request through the presenter. Each row's check state is stored on its Goods item, so it
 * survives scrolling and view recycling. The confirm label, the empty-selection toast and the
 * "sale" flag sent all depend on presenter.isSale(). After a successful batch the fragment sets
 * result 20001 for its caller and reloads the list. Loading starts as soon as init runs, and the
 * presenter drives the adapter through the view callbacks.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.goods.manage;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.cloud.goods.manage.Goods;
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.BatchPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.IBatchView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.HashMap;
import java.util.List;

public class BatchFragment extends BaseFragment<IBatchView, BatchPresenter> implements IBatchView {

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private QMUIRoundButton cancel, confirm;
    private BaseQuickAdapter<Goods, BaseViewHolder> adapter;
    /**
     * Result code handed to the caller through setFragmentResult after a successful batch.
     */
    private static final int ResultCode = 20001;

    @Override
    public BatchPresenter initPresenter() {
        return new BatchPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.goods_manage_batch_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.flash_sale_108);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        initData();
        initRecycler();
        // The first page is requested right away, with the spinner shown until refreshComplete.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View rootView) {
        refresh = rootView.findViewById(R.id.refresh);
        recycler = rootView.findViewById(R.id.recycler);
        cancel = rootView.findViewById(R.id.cancel);
        confirm = rootView.findViewById(R.id.confirm);
    }

    private void initData() {
        cancel.setOnClickListener(v -> popBackStack());
        confirm.setText(presenter.isSale() ? R.string.flash_sale_113 : R.string.goods_manage_16);
        confirm.setOnClickListener(v -> {
            // The sale ids of checked rows are joined with commas, so checked ids 7 and 9 give
            // "7,9".
            StringBuffer saleIds = new StringBuffer();
            for (Goods datum : adapter.getData()) {
                if (datum.isCheck()) {
                    // The comma is added only before the second and later ids, so no separator
                    // leads or trails.
                    if (saleIds.length() > 0)
                        saleIds.append(",");
                    saleIds.append(datum.getSaleid());
                }
            }
            // With nothing checked, a toast is shown and no request is made.
            if (saleIds.length() == 0) {
                toast(presenter.isSale() ? R.string.goods_manage_17 : R.string.goods_manage_18);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("saleids", JSONArray.toJSONString(saleIds));
                params.put("saleids", saleIds.toString());
                // The flag sent is the opposite of the current mode, so isSale() true sends
                // "false".
                params.put("sale", String.valueOf(!presenter.isSale()));
                presenter.batch(params);
            }
        });
    }

    private void initRecycler() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        adapter = new BaseQuickAdapter<Goods, BaseViewHolder>
                (R.layout.goods_manage_batch_item) {
            @Override
            protected void convert(BaseViewHolder helper, Goods item) {
                helper
                        .loadSkip(R.id.productImage, item.getProductimg() + "?Middle=LIST",
                                R.mipmap.default_image)
                        .setText(R.id.productName, item.getProductname())
                        .setText(R.id.sellPrice, TextStyleUtil.priceStyle(item.getSellprice(),
                                R.dimen.sp_10, BatchFragment.this.getContext()))
                        .setText(R.id.quantity, BatchFragment.this.getString(
                                R.string.goods_manage_8) + TextStyleUtil.number(item.getQuantity()))
                        .setText(R.id.salesQuantity, BatchFragment.this.getString(
                                R.string.goods_manage_9) + TextStyleUtil.number(item.getSalesquantity()))
                        .setText(R.id.specs, TextStyleUtil.specStyle(item.getSpecvalues()))
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> item.setCheck(isChecked));
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        // Tapping anywhere on a row toggles its checkbox, and the checkbox listener updates the
        // item.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Goods item = (Goods) adapter.getItem(position);
            if (null == item)
                return;
            CheckBox checkBox = view.findViewById(R.id.check);
            checkBox.setChecked(!checkBox.isChecked());
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public void addData(List<Goods> subItem) {
        adapter.addData(subItem);
    }

    @Override
    public void setNewData(List<Goods> data) {
        adapter.setNewData(data);
        // The adapter is updated first. An empty or null result then also shows a toast and the
        // empty view.
        if (null == data || data.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
        }
    }

    @Override
    public void setEmptyErrorView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_net,
                (ViewGroup) recycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(
                v -> {
                    refresh.setRefreshing(true);
                    presenter.refresh();
                });
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data,
                (ViewGroup) recycler.getParent(), false);
        // Here the whole empty view reloads on tap, unlike the error view, where only the retry
        // button does.
        emptyView.setOnClickListener(
                v -> {
                    refresh.setRefreshing(true);
                    presenter.refresh();
                });
        // The rows are cleared so the adapter shows the empty view.
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setEnableLoadMore(boolean isEnable) {
        adapter.setEnableLoadMore(isEnable);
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
    public void loadMoreEnd(boolean isError) {
        adapter.loadMoreEnd(isError);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override
    public void success() {
        // The caller receives ResultCode with a "success" extra. The list is then reloaded, so the
        // rows reflect the batch just applied.
        Intent data = new Intent();
        data.putExtra("success", "success");
        setFragmentResult(ResultCode, data);
        refresh.setRefreshing(true);
        presenter.refresh();
    }

}
