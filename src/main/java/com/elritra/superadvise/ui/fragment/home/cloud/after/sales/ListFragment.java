/*
 * Paged list of after-sales orders. The shown subclasses change it only through getPageType. init
 * starts a refresh, and results come back through setNewData, addData, the empty views and the
 * load-more callbacks. Each row shows order fields and a horizontal strip of product and gift
 * images, and its buttons copy the order number or open an audit or detail screen. A returning
 * search screen or a finished audit comes back through onFragmentResult, which runs the refresh
 * again.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.after.sales;

import android.content.Intent;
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
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesList;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesListGift;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesListProduct;
import com.elritra.superadvise.model.home.cloud.after.sales.Search;
import com.elritra.superadvise.presenter.fragment.home.cloud.after.sales.ListPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.after.sales.IListView;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 售后单列表
 */
public abstract class ListFragment extends BaseFragment<IListView, ListPresenter> implements IListView {

    //控件
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    //数据
    private BaseQuickAdapter<AfterSalesList, BaseViewHolder> adapter;


    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only two request/result pairs act, and only when the Intent is not null. 10004/20004
        // parses the returned search JSON into the presenter before refreshing, and 10002/20002
        // refreshes after an audit. Other results, such as those from the detail screen opened
        // with 10005, do nothing here.
        if (data != null) {
            if (requestCode == 10004 && resultCode == 20004) {//搜索
                presenter.setSearch(JSONObject.parseObject(data.getStringExtra("result"), Search.class));
                refresh.setRefreshing(true);
                presenter.refresh();
            } else if (requestCode == 10002 && resultCode == 20002) {//审核完成
                refresh.setRefreshing(true);
                presenter.refresh();
            }
        }
    }

    @Override
    public ListPresenter initPresenter() {
        return new ListPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.after_sales_list_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.after_order_1);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topbar) {
        super.initTopBar(topbar);
        topbar.addRightImageButton(R.mipmap.goods_search, R.id.zds_right).setOnClickListener(view -> {
            SearchFragment fragment = new SearchFragment();
            Bundle bundle = new Bundle();
            // The current search is serialized to JSON under "result", the same key that
            // onFragmentResult reads the search screen's reply from.
            bundle.putString("result", JSONObject.toJSONString(presenter.getSearch()));
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, 10004);
        });
    }


    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findByViewId(rootView);
        initData();
        // The spinner is turned on by hand because setRefreshing(true) does not call the refresh
        // listener.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findByViewId(View rootView) {
        refresh = rootView.findViewById(R.id.refresh);
        recycler = rootView.findViewById(R.id.recycler);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        //售后单列表数据
        adapter = new BaseQuickAdapter<AfterSalesList, BaseViewHolder>(R.layout.after_sales_list_item) {
            @Override
            protected void convert(BaseViewHolder holder, AfterSalesList order) {
                // The amount uses priceStyle with a size of 0, and the count line fills the "xx"
                // placeholder. audit and copy are registered as child-click views so the listener
                // below receives them, and the hint depends on this page's type.
                holder
                        .setText(R.id.orderNo, order.getOrderNo())
                        .setText(R.id.type, order.getTypeRes())
                        .setText(R.id.createDate, order.getCreateDate())
                        .setText(R.id.returnAmount, TextStyleUtil.priceStyle(order.getReturnAmount(), 0, getContext()))
                        .setText(R.id.productCount, getString(R.string.after_order_6).replace("xx", String.valueOf(order.getCount())))
                        .setText(R.id.status, order.getStatusText(getResources()))
                        .setText(R.id.audit, order.isAudit() ? R.string.message_examine_1 : R.string.after_order_5)
                        .addOnClickListener(R.id.audit)
                        .addOnClickListener(R.id.copy)
                        .setGone(R.id.hint, order.showHint(getPageType()));

                // The image strip gets a new adapter on each bind but no decoration, so rebinding
                // a recycled row does not stack spacing.
                initRecycler(holder.getView(R.id.recyclerImage), order);
            }
        };

        //加载更多
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Reaching the end of recycler asks the presenter for the next page.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);

        //按钮点击
        adapter.setOnItemChildClickListener((a, v, position) -> {
            // getItem returns null for a position outside the data, so such clicks are ignored.
            AfterSalesList order = adapter.getItem(position);
            if (order != null) {
                if (v.getId() == R.id.copy) {
                    copyToClipboard(order.getOrderNo());
                } else if (v.getId() == R.id.audit) {
                    // Orders that need an audit open AuditFragment with request 10002, whose 20002
                    // result refreshes this list. The others open DetailFragment with 10005. Both
                    // get the order id under "param" and the page type under "type".
                    boolean isAudit = order.isAudit();
                    QMUIFragment fragment;
                    if (isAudit) {
                        fragment = new AuditFragment();
                    } else {
                        fragment = new DetailFragment();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("param", order.getId());
                    bundle.putString("type", getPageType());
                    fragment.setArguments(bundle);
                    startFragmentForResult(fragment, isAudit ? 10002 : 10005);
                }
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int space = getResources().getDimensionPixelSize(R.dimen.dp_12);
        recycler.addItemDecoration(new CustomItemDecoration(space, space, space));
        recycler.setAdapter(adapter);
    }

    private void initRecycler(RecyclerView recycler, AfterSalesList list) {
        BaseQuickAdapter<JSONObject, BaseViewHolder> adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.after_sales_list_image_product, getData(list)) {
            @Override
            protected void convert(BaseViewHolder holder, JSONObject object) {
                holder.loadCache(R.id.image, object.getString("url"), R.mipmap.default_image);
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recycler.setAdapter(adapter);
    }

    /**
     * Flattens one order into image entries: each product image, followed on dz orders by a fixed
     * customized-product image, and then every gift image. For example, a dz order with two
     * products and one gift gives five entries: P1, fixed, P2, fixed, G1.
     */
    private static List<JSONObject> getData(AfterSalesList list) {
        List<AfterSalesListProduct> p = list.getDetailList();
        List<AfterSalesListGift> g = list.getOrderGiftList();
        List<JSONObject> datas = new ArrayList<>();
        for (AfterSalesListProduct product : p) {
            JSONObject json = new JSONObject();
            json.put("type", 0);
            json.put("url", product.getProductImage());
            datas.add(json);
            if (list.isDz()) {
                json = new JSONObject();
                json.put("type", 0);
                json.put("url", "/page/mini/image/customized/product.jpg");
                datas.add(json);
            }
        }
        for (AfterSalesListGift gift : g) {
            JSONObject json = new JSONObject();
            json.put("type", 1);
            json.put("url", gift.getUrl());
            datas.add(json);
        }
        return datas;
    }


    @Override
    public void addData(List<AfterSalesList> data) {
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<AfterSalesList> datas) {
        // A null or empty first page shows the empty-data view instead of an empty list.
        if (datas != null && !datas.isEmpty()) {
            adapter.setNewData(datas);
        } else {
            setEmptyDataView();
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Inflates against the list's parent without attaching. Clearing the data with
        // setNewData(null) lets the adapter show the empty view, and the retry button runs the
        // refresh again with the spinner on.
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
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
        // gone is passed through to the adapter and decides whether the end-of-list footer is
        // hidden.
        adapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }
}
