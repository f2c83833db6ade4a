/*
 * Shows a paged list of one merchant's personal rebate orders. The merchant id is read from the
 * arguments and handed to the presenter through getMerId. Each row shows the buyer, product, price
 * with quantity, and rebate amount. The rebate is hidden unless the cached user is a Jms user.
 * Loading follows the same presenter-callback cycle: refresh on open, on pull and on retry, load
 * on scroll end, and an empty view for a failed or empty first page.
 */
package com.elritra.superadvise.ui.fragment.mine.commission;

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
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.mine.account.manage.RelateStore;
import com.elritra.superadvise.model.mine.commission.MineRetail;
import com.elritra.superadvise.presenter.fragment.mine.commission.MineRetailPresenter;
import com.elritra.superadvise.view.fragment.mine.commission.IMineRetailView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 个人返佣
 */
public class MineRetailFragment extends BaseFragment<IMineRetailView, MineRetailPresenter> implements IMineRetailView {

    @Override
    public MineRetailPresenter initPresenter() {
        return new MineRetailPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_list;
    }

    @Override
    public String getTitle() {
        return getString(R.string.commission_5);
    }

    /**
     * Resolved once in initArguments; a "store" argument takes priority over "merid".
     */
    private String mMerId;

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        RelateStore item = null;
        try {
            // Any parse failure, such as malformed "store" JSON, is swallowed, and item stays null
            // so the fallback below is used.
            item = JSONObject.parseObject(arguments.getString("store"), RelateStore.class);
        } catch (Exception ignore) {
        }
        // For example, with only merid="M1" the result is "M1". With a valid "store" JSON, its own
        // merchant id is used even when merid is also present.
        mMerId = item == null ? arguments.getString("merid") : item.getMerId();
    }

    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    private BaseQuickAdapter<MineRetail, BaseViewHolder> mAdapter;

    @Override
    protected void findView(View parent) {
        super.findView(parent);
        mRefresh = parent.findViewById(R.id.refresh);
        mRecycler = parent.findViewById(R.id.recycler);
    }

    @Override
    protected void init(View parent) {
        super.init(parent);
        mRefresh.setColorSchemeResources(R.color.color_theme);
        mRefresh.setOnRefreshListener(() -> presenter.refresh());
        mAdapter = new BaseQuickAdapter<MineRetail, BaseViewHolder>(R.layout.commission_settle_mine_retail_item) {
            @Override
            protected void convert(BaseViewHolder helper, MineRetail item) {
                // Images load through the cache with placeholder resources. Prices use ",##0.00",
                // which gives thousands grouping and two decimals. For example, payPrice 1234.5
                // with count 2 gives "¥" followed by "1,234.50  x2", and a rebate of 0 gives
                // "0.00". The rebate row is set to gone unless UserInfo's cached user reports
                // isJms().
                helper.loadCache(R.id.avatar, item.getAvatar(), R.mipmap.default_avatar)
                        .loadCache(R.id.productImage, item.getProductimg(), R.mipmap.default_image)
                        .setText(R.id.name, item.getName())
                        .setText(R.id.orderNo, getString(R.string.commission_17) + item.getOrderNo())
                        .setText(R.id.createDate, DateUtil.date2Str(item.getCreateDate(), "yyyy-MM-dd HH:mm:ss"))
                        .setText(R.id.productName, item.getProductName())
                        .setText(R.id.specs, item.specs())
                        .setText(R.id.productPayPrice, TextStyleUtil.style(new String[]{"¥", new DecimalFormat(",##0.00").format(item.payPrice()) + "  x" + item.count()}, new int[]{R.dimen.sp_11, 0}, new int[]{0, 0}, MineRetailFragment.this.getContext()))
                        .setText(R.id.rebateAmount, TextStyleUtil.setTextSize(getString(R.string.commission_18) + new DecimalFormat(",##0.00").format(item.getRebateAmount()), getString(R.string.commission_18), R.dimen.sp_11, MineRetailFragment.this.getContext()))
                        .setGone(R.id.rebateAmount, !UserInfo.getCache().isJms());
            }
        };
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Binds load-more to this list, so reaching the end calls presenter.load for the next
        // page.
        mAdapter.setOnLoadMoreListener(() -> presenter.load(), mRecycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int dp_8 = getResources().getDimensionPixelSize(R.dimen.dp_8);
        int dp_9 = getResources().getDimensionPixelSize(R.dimen.dp_9);
        int dp_12 = getResources().getDimensionPixelSize(R.dimen.dp_12);
        // The row spacing values are converted from dimension resources to pixels before being
        // passed.
        mRecycler.addItemDecoration(new CustomItemDecoration(dp_12, dp_8, dp_9));
        mRecycler.setAdapter(mAdapter);
        // setRefreshing(true) does not fire the listener, so the first page is requested
        // explicitly.
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public void addData(List<MineRetail> data) {
        mAdapter.addData(data);
    }

    @Override
    public void setNewData(List<MineRetail> data) {
        // A null or empty first page shows a toast and the empty-data view rather than a blank
        // list.
        if (data == null || data.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            mAdapter.setNewData(data);
        }
    }

    @Override
    public void setEmptyErrorView() {
        View errorView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) mRecycler.getParent(), false);
        errorView.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        // The rows are cleared so the adapter can display the error view, which it shows only when
        // no data is held.
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(errorView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        mAdapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        mAdapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        mAdapter.loadMoreFail();
    }

    @Override
    public String getMerId() {
        // May be null if neither "store" nor "merid" yielded an id.
        return mMerId;
    }
}
