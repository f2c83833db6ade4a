/*
 * Lists one member's consumption records at one store in pages, with totals and points shown above
 * the list. Each record card holds its own inner list of product lines. That list is cut to three
 * lines, and a footer toggles between expanded and collapsed. The presenter reads the store, the
 * member id and the cursor back from this fragment to page the records. It reports through the
 * view methods here. A confirmed return refreshes the list and posts an empty result under
 * mRequestKey so the caller can react. Currency types are fetched when the cache is empty, and
 * every row is then rebound so prices use them.
 */
package com.elritra.superadvise.ui.fragment.home.base.consume.record;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.util.AnimUtil;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.cache.Cache;
import com.elritra.superadvise.model.cache.CurrencyType;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.base.consume.record.Consume;
import com.elritra.superadvise.model.home.base.consume.record.ConsumeList;
import com.elritra.superadvise.presenter.fragment.home.base.consume.record.MemberConsumeRecordPresenter;
import com.elritra.superadvise.view.fragment.home.base.consume.record.IMemberConsumeRecordView;

import java.util.List;

public class MemberConsumeRecordFragment extends BaseFragment<IMemberConsumeRecordView, MemberConsumeRecordPresenter> implements IMemberConsumeRecordView {

    /**
     * Member whose records are listed; the presenter reads it through getCustomerId.
     */
    private String mCustomerId;

    private Store mStore;

    /**
     * Key for the empty result posted after a successful return.
     */
    private String mRequestKey;

    @Override
    public MemberConsumeRecordPresenter initPresenter() {
        return new MemberConsumeRecordPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.consume_record_member_fragment;
    }

    @Override
    public String getTitle() {
        return this.getString(R.string.consume_record_1);
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        // The store arrives as JSON text under "store" and is parsed into a Store; the member id
        // arrives under "member_id".
        this.mStore = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
        this.mCustomerId = bundle.getString("member_id");
        this.mRequestKey = bundle.getString("requestKey");
    }

    private View mExplain;

    private TextView mTotal;

    private TextView mPoint;

    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;

    private BaseQuickAdapter<Consume, BaseViewHolder> mAdapter;

    @Override
    protected void findView(View v) {
        super.findView(v);

        this.mExplain = v.findViewById(R.id.explain);
        this.mTotal = v.findViewById(R.id.total);
        this.mPoint = v.findViewById(R.id.point);
        this.mRecycler = v.findViewById(R.id.recycler);
        this.mRefresh = v.findViewById(R.id.refresh);
    }

    @Override
    protected void init(View v) {
        super.init(v);
        // 缓存中没有币种类型时获取
        if (Cache.getCurrencyTypeList().isEmpty()) {
            this.presenter.getCurrencyType(false, false);
        }
        // region 说明
        this.mExplain.setOnClickListener(view -> new DialogUtil(this.getContext()).init(R.layout.consume_record_explain_dialog));
        // endregion

        // region 消费列表
        this.mRefresh.setColorSchemeResources(R.color.color_theme);
        // Pull-to-refresh hands reloading to the presenter; refreshComplete stops the spinner.
        this.mRefresh.setOnRefreshListener(() -> this.presenter.refresh());
        (this.mAdapter = new BaseQuickAdapter<Consume, BaseViewHolder>(R.layout.consume_record_member_item) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Consume consume) {
                baseViewHolder.setText(R.id.departmentCode, consume.getDepartmentCode())
                        .setGone(R.id.departmentCode, !TextUtils.isEmpty(consume.getDepartmentCode()))
                        .setText(R.id.departmentName, consume.getDepartmentName())
                        .setText(R.id.userName, consume.getUserName())
                        .setText(R.id.createDate, DateUtil.str2str(consume.getCreateDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"))
                        .setGone(R.id.pos, StringUtil.isEquals(consume.getOrderFrom(), "POS"))
                        // 超过三条时隐藏虚线
                        .setGone(R.id.dottedLine, consume.getDetailList().size() <= 3);
                // Every bind builds a new inner adapter. Each card therefore starts collapsed
                // again whenever it is rebound, including the full rebind in
                // initCurrencyTypePicker.
                initRecycler(baseViewHolder.getView(R.id.recycler), consume);
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        this.mAdapter.setOnLoadMoreListener(() -> this.presenter.load(), this.mRecycler);
        this.mRecycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.mRecycler.setAdapter(this.mAdapter);
        // endregion

        this.mRefresh.setRefreshing(true);
        this.presenter.refresh();

    }

    private void initRecycler(RecyclerView r, Consume consume) {
        final List<ConsumeList> detailList = consume.getDetailList();
        // 默认币种类型
        final CurrencyType currencyType = CurrencyType.defaultObject();
        final BaseQuickAdapter<ConsumeList, BaseViewHolder> adapter = new BaseQuickAdapter<ConsumeList, BaseViewHolder>(R.layout.consume_record_item_in) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(BaseViewHolder baseViewHolder, ConsumeList consumeList) {
                baseViewHolder
                        .loadCache(R.id.image, MyBuild.imageUrl(consumeList.getCompanyNo()), R.mipmap.default_image)
                        .setText(R.id.productName, consumeList.getProductName())
                        .setText(R.id.subTotal, TextStyleUtil.priceStyle(currencyType.getSymbol_native(), consumeList.getSubtotal(), R.dimen.sp_12, getContext()))
                        .setText(R.id.original, "+" + consumeList.getOriginal().toString())
                        .setGone(R.id.original, consumeList.showOriginal())
                        .setGone(R.id.originalLabel, consumeList.showOriginal())
                        // region 积分储值
                        .setText(R.id.pointStoreValue, "+" + consumeList.getAddPointStoreValue().toString())
                        .setGone(R.id.pointStoreValue, consumeList.showPointStore())
                        .setGone(R.id.pointStoreLabel, consumeList.showPointStore())
                        // endregion
                        .setText(R.id.returnGoods, consumeList.isNormal() ? "退货" : "已退货")
                        .setBackgroundRes(R.id.returnGoods, consumeList.isNormal() ? R.drawable.consume_record_return : R.drawable.consume_record_normal);
                // Only lines still in normal state get white text and a click registration on the
                // return label. A line that has already been returned shows a different label and
                // background instead.
                if (consumeList.isNormal()) {
                    baseViewHolder.setTextColor(R.id.returnGoods, Color.WHITE).addOnClickListener(R.id.returnGoods);
                }
            }
        };
        // Tapping the line itself opens its order detail.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            final ConsumeList item = adapter1.getItem(position);
            if (item == null) {
                return;
            }
            this.jumpOrderDetail(item);
        });
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            final ConsumeList item = adapter1.getItem(position);
            if (item == null) {
                return;
            }
            if (view.getId() == R.id.returnGoods) {
                // A return needs confirmation through a two-button dialog before
                // presenter.returnGoods runs for that line.
                new DialogUtil(this.getContext()).two(this.getString(R.string.consume_record_13), () -> this.presenter.returnGoods(item)).show();
            }
        });
        // The footer exists only when there are more than three lines. With three or fewer, all
        // lines show and nothing toggles.
        if (detailList.size() > 3) {
            final View footerView = this.getLayoutInflater().inflate(R.layout.consume_record_item_more, (ViewGroup) r.getParent(), false);
            final TextView more = footerView.findViewById(R.id.more);
            final ImageView arrow = footerView.findViewById(R.id.arrow);
            more.setText(R.string.consume_record_14);
            footerView.setOnClickListener(view -> {
                // The label text doubles as the state. If it reads consume_record_14 the card is
                // collapsed, so a tap expands it; any other text collapses it.
                if (this.getString(R.string.consume_record_14).equals(more.getText().toString())) {
                    more.setText(R.string.consume_record_15);
                    adapter.setNewData(detailList);
                    // The arrow turns from 0 to -180 for expand and back for collapse, with 200
                    // passed as the last argument.
                    arrow.startAnimation(AnimUtil.init(0, -180, 200));
                    arrow.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View view) {
                            // When the arrow is attached to a window again, the end angle is
                            // applied with 0 as the last argument so the arrow keeps its
                            // orientation.
                            arrow.startAnimation(AnimUtil.init(0, -180, 0));
                        }

                        @Override
                        public void onViewDetachedFromWindow(View view) {
                        }
                    });
                } else {
                    more.setText(R.string.consume_record_14);
                    // Collapsing shows the first three lines again as a subList view of
                    // detailList.
                    adapter.setNewData(detailList.subList(0, 3));
                    arrow.startAnimation(AnimUtil.init(-180, 0, 200));
                    arrow.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View view) {
                            arrow.startAnimation(AnimUtil.init(-180, 0, 0));
                        }

                        @Override
                        public void onViewDetachedFromWindow(View view) {
                        }
                    });
                }
            });
            adapter.setFooterView(footerView);
            // setFooterViewAsFlow is switched on for this footer.
            adapter.setFooterViewAsFlow(true);
        }
        // Nested scrolling is turned off so the inner list does not scroll apart from the outer
        // record list.
        r.setNestedScrollingEnabled(false);
        r.setLayoutManager(new LinearLayoutManager(this.getContext()));
        r.setAdapter(adapter);
        if (detailList.size() > 3) {
            adapter.setNewData(detailList.subList(0, 3));
        } else {
            adapter.setNewData(detailList);
        }
    }

    /**
     * 跳订单详情
     */
    private void jumpOrderDetail(ConsumeList item) {
        final OrderDetailFragment fragment = new OrderDetailFragment();
        final Bundle bundle = new Bundle();
        // The whole line goes to OrderDetailFragment as JSON text under "consume_item", with
        // "is_update_order" set to false.
        bundle.putString("consume_item", JSONObject.toJSONString(item));
        bundle.putBoolean("is_update_order", false);
        fragment.setArguments(bundle);
        this.startFragment(fragment);
    }

    @Override
    public void addData(List<Consume> list) {
        this.mAdapter.addData(list);
    }

    @Override
    public void setNewData(List<Consume> list) {
        // An empty or null first page shows a toast and the empty-data view instead of rows.
        if (list == null || list.isEmpty()) {
            this.toast(R.string.toast_3);
            this.setEmptyDataView();
            return;
        }
        this.mAdapter.setNewData(list);
    }

    @Override
    public void setEmptyErrorView() {
        // The network-error layout gets a retry that shows the spinner and refreshes again.
        final View v = this.getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) this.mRecycler.getParent(), false);
        v.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            this.mRefresh.setRefreshing(true);
            this.presenter.refresh();
        });
        // The rows are cleared first, so the empty view is what gets shown.
        this.mAdapter.setNewData(null);
        this.mAdapter.setEmptyView(v);
    }

    @Override
    public void setEmptyDataView() {
        final View v = this.getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) this.mRecycler.getParent(), false);
        // Retry here repeats the first load in the same way as pull-to-refresh.
        v.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            this.mRefresh.setRefreshing(true);
            this.presenter.refresh();
        });
        this.mAdapter.setNewData(null);
        this.mAdapter.setEmptyView(v);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        this.mAdapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        this.mRefresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        this.mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean b) {
        this.mAdapter.loadMoreEnd(b);
    }

    @Override
    public void loadMoreFail() {
        this.mAdapter.loadMoreFail();
    }

    @Override
    public void initCurrencyTypePicker(boolean update) {
        // update is not read. Rebinding every row reruns convert and initRecycler, so the prices
        // take up the currency just loaded.
        this.mAdapter.notifyItemRangeChanged(0, this.mAdapter.getData().size());
    }

    @Override
    public Store getStore() {
        return this.mStore;
    }

    @Override
    public String getCustomerId() {
        return this.mCustomerId;
    }

    @Override
    public String getCursorId() {
        final List<Consume> data = this.mAdapter.getData();
        // The cursor for the next page is the id of the last loaded record, or "" when nothing is
        // loaded yet. For records with ids 7, 8, 9 it returns 9.
        return data.isEmpty() ? "" : data.get(data.size() - 1).getId();
    }

    @Override
    public void updateTotal(String total) {
        this.mTotal.setText(total);
    }

    @Override
    public void updatePoint(String point) {
        this.mPoint.setText(point);
    }

    @Override
    public void returnSuccess() {
        this.mRefresh.setRefreshing(true);
        this.presenter.refresh();
        // The result bundle is empty; only the key itself tells the caller that a return happened.
        this.getParentFragmentManager().setFragmentResult(this.mRequestKey, new Bundle());
    }
}
