/*
 * Shows refund records in a swipe-to-refresh list with paging, and each card holds a nested
 * one-item RecyclerView that draws the product in one of two layouts chosen by business type. The
 * presenter loads the data and answers through the IRefundView callbacks below, which pass the
 * results to the adapter and the refresh spinner. The top-bar search button opens SearchFragment
 * with the current Search as JSON under keySearch. The JSON that comes back is parsed, stored on
 * the presenter and followed by a refresh. Child buttons on a card open ExamineFragment for a
 * result, open RefundDetailFragment, or copy the order number.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.refund.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.cloud.refund.manage.RefundDetail;
import com.elritra.superadvise.model.home.cloud.refund.manage.Search;
import com.elritra.superadvise.presenter.fragment.home.cloud.refund.manage.RefundPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.refund.manage.IRefundView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

public class RefundFragment extends BaseFragment<IRefundView, RefundPresenter> implements IRefundView {

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    /**
     * Outer list adapter. It is created in initRecycler and filled only through the IRefundView
     * callbacks, so those callbacks must not run before init.
     */
    private BaseQuickAdapter<RefundDetail, BaseViewHolder> adapter;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A result with no Intent returns here before the codes are checked, so it never triggers
        // a refresh, even for request 10000.
        if(data == null)
            return;
        // Only request 10004 combined with SearchFragment.codeSearch carries criteria. The JSON
        // string is parsed back into a Search and handed to the presenter before reloading.
        if(requestCode == 10004 && resultCode == SearchFragment.codeSearch) {
            presenter.setSearch(JSONObject.parseObject(data.getStringExtra(SearchFragment.keySearch), Search.class));
            // The spinner is turned on by hand because calling refresh in code does not show it;
            // refreshComplete hides it again.
            refresh.setRefreshing(true);
            presenter.refresh();
        } else if(requestCode == 10000 && resultCode == 20000) {
            refresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public RefundPresenter initPresenter() {
        // The presenter is built from this fragment's arguments bundle.
        return new RefundPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_list;
    }

    @Override
    public String getTitle() {
        return getString(R.string.refund_manage_1);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBarLayout) {
        super.initTopBar(topBarLayout);
        topBarLayout.addRightImageButton(R.mipmap.goods_search, R.id.zds_right).setOnClickListener(view -> {
            SearchFragment fn = new SearchFragment();
            Bundle args = new Bundle();
            // With no earlier criteria the bundle stays empty, so SearchFragment opens with a
            // blank form.
            if(presenter.getSearch() != null)
                args.putString(SearchFragment.keySearch, JSONObject.toJSONString(presenter.getSearch()));
            fn.setArguments(args);
            startFragmentForResult(fn, 10004);
        });
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initRecycler();
        // The first load has to come after initRecycler, because the view callbacks it leads to
        // use adapter and refresh.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
    }

    private void initRecycler() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        adapter = new BaseQuickAdapter<RefundDetail, BaseViewHolder>(R.layout.refund_manage_item) {
            @Override
            protected void convert(BaseViewHolder helper, RefundDetail item) {
                // The status text is worked out once and compared twice with maintain_record_2. On
                // a match only confirm is visible, otherwise only detail, so exactly one of the
                // two buttons shows.
                final String status = item.statusText(getResources());
                // A type of 1 shows after_order_3, and 0 or null shows after_order_4. The hint
                // view is visible only for type 0. The price line has three styled parts: the
                // count text, then "¥", then the amount, at sp_12, sp_11 and sp_17. The last two
                // are coloured text_money, and the first has colour 0.
                helper.setText(R.id.orderNo, item.getOrderNo())
                        .setText(R.id.type, item.getType() != null && item.getType() == 1 ? R.string.after_order_3 : R.string.after_order_4)
                        .setText(R.id.priceCount, TextStyleUtil.style(new String[]{
                                getString(R.string.after_order_8).replace("xx", TextStyleUtil.number(item.getProductCount())) + "     "
                                        + getString(R.string.refund_manage_2) + "  ",
                                "¥",
                                TextStyleUtil.price(item.getReturnAmount())},
                                new int[]{R.dimen.sp_12, R.dimen.sp_11, R.dimen.sp_17},
                                new int[]{0, R.color.text_money, R.color.text_money},
                                getContext()))
                        .setText(R.id.createDate, DateUtil.date2Str(item.getCreateDate(), "yyyy-MM-dd HH:mm:ss", getString(R.string.none)))
                        .setText(R.id.status, status)
                        .setGone(R.id.hint, item.getType() != null && item.getType() == 0)
                        .setGone(R.id.confirm, getString(R.string.maintain_record_2).equals(status))
                        .setGone(R.id.detail, !getString(R.string.maintain_record_2).equals(status))
                        .addOnClickListener(R.id.confirm)
                        .addOnClickListener(R.id.detail)
                        .addOnClickListener(R.id.copy);
                // Each card gets a fresh nested adapter whose list holds only this item, so the
                // product rows reuse the multi-type layouts from the second initRecycler.
                List<RefundDetail> data = new ArrayList<>();
                data.add(item);
                initRecycler(helper.getView(R.id.recycler), data);
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // The load-more listener is bound to recycler. The presenter's load reports back through
        // loadMoreComplete, loadMoreEnd or loadMoreFail.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            RefundDetail item = (RefundDetail) adapter.getItem(position);
            // getItem gives null for a position outside the data, for example after a refresh has
            // replaced the list, so the click is ignored.
            if(item == null)
                return;
            Bundle args = new Bundle();
            // All three targets are keyed by the record id under "id". The copy branch uses the
            // order number instead.
            args.putString("id", item.getId());
            if(view.getId() == R.id.confirm) {
                ExamineFragment fn = new ExamineFragment();
                fn.setArguments(args);
                // Started for a result so that request 10000 with result 20000 reloads the list in
                // onFragmentResult.
                startFragmentForResult(fn, 10000);
            } else if(view.getId() == R.id.detail) {
                RefundDetailFragment fn = new RefundDetailFragment();
                fn.setArguments(args);
                startFragment(fn);
            } else if(view.getId() == R.id.copy) {
                // Copying needs an attached activity, so a click after detach does nothing.
                if(getActivity() == null)
                    return;
                copyToClipboard("orderNo", item.getOrderNo());
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The same dp_12 pixel size is passed to all three spacing arguments of the decoration.
        int space = getResources().getDimensionPixelSize(R.dimen.dp_12);
        recycler.addItemDecoration(new CustomItemDecoration(space, space, space));
        recycler.setAdapter(adapter);
    }

    private void initRecycler(RecyclerView recycler, List<RefundDetail> data) {
        // Built with the data only and no layout id. The row layout comes from the delegate set
        // below, which must be in place before setAdapter.
        BaseQuickAdapter adapter = new BaseQuickAdapter<RefundDetail, BaseViewHolder>(data) {
            @Override
            protected void convert(BaseViewHolder helper, RefundDetail item) {
                // For a custom order (business type 1) the layout also shows a fixed diamond image
                // and reads diaName and diamondText from the params object.
                if(isDz(item.getBusinessType())) {
                    helper.loadCache(R.id.productImage, item.productUrl(), R.mipmap.default_image)//商品图片
                            .loadCache(R.id.diamondImage, "/page/mini/image/customized/product.jpg", R.mipmap.default_image)//钻石图片
                            .setText(R.id.productName, item.getProductName())//商品名称
                            .setText(R.id.productSellPrice, TextStyleUtil.priceStyle(item.getProductPayPrice(), R.dimen.sp_11, getContext()))//商品价格
                            .setText(R.id.detailCode, item.getDetailCode())//商品订单编号
                            .setText(R.id.productCount, "x" + (item.getProductCount() != null ? String.valueOf(item.getProductCount()) : "0"))//商品数量
                            .setText(R.id.goodsText, item.getGoodsText())
                            .setText(R.id.diamondName, item.getParams().getString("diaName"))//钻石名称
                            .setText(R.id.diamondText, item.getParams().getString("diamondText"));

                } else {
                    helper.loadCache(R.id.productImage, item.productUrl(), R.mipmap.default_image)//商品图片
                            .setText(R.id.productName, item.getProductName())//商品名称
                            .setText(R.id.productSellPrice, TextStyleUtil.priceStyle(item.getProductPayPrice(), R.dimen.sp_11, getContext()))//商品价格
                            .setText(R.id.productCount, "x" + (item.getProductCount() != null ? String.valueOf(item.getProductCount()) : "0"))//商品数量
                            .setText(R.id.productPayPrice, TextStyleUtil.priceStyle(item.getProductPayPrice(), R.dimen.sp_11, getContext()))//商品实付金额
                            .setGone(R.id.productPayPrice, false)
                            .setText(R.id.goodsText, item.getGoodsText());
                }
            }
        };
        // 设置多种类型布局
        final MultiTypeDelegate<RefundDetail> delegate = new MultiTypeDelegate<RefundDetail>() {
            @Override
            protected int getItemType(RefundDetail item) {
                // The returned key must match the registered types: business type 1 gives 0 (the
                // dz layout), and anything else, null included, gives 1.
                return isDz(item.getBusinessType()) ?
                        0 : 1;
            }
        };
        // 将多种布局和类型绑定
        delegate.registerItemType(0, R.layout.item_home_cloud_order_manage_in_dz);
        delegate.registerItemType(1, R.layout.item_home_cloud_order_manage_in);
        adapter.setMultiTypeDelegate(delegate);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    protected boolean isDz(Integer businessType) {
        // This check is null-safe. For example, null gives false and 1 gives true, and any other
        // value gives false.
        return businessType != null && businessType == 1;
    }

    @Override
    public void addData(List<RefundDetail> data) {
        // Appends a page to the existing rows, unlike setNewData, which replaces them.
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<RefundDetail> data) {
        adapter.setNewData(data);
        // A null or empty first page shows a toast and then the empty-data view. That view clears
        // the adapter again, so the empty view is displayed.
        if(data == null || data.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
        }
    }

    @Override
    public void setEmptyErrorView() {
        // The view is inflated against the recycler's parent only for layout params and is not
        // attached; the adapter places it.
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // The data is cleared so that the adapter shows the empty view instead of stale rows.
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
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
        // The gone flag is passed on as is, which decides whether the end-of-list footer stays
        // visible.
        adapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

}
