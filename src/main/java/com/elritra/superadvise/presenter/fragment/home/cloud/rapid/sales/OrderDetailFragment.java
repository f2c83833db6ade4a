/*
 * Shows one order's detail as a vertical list of four fixed sections, each with its own layout,
 * filled from an OrderDetail the presenter loads. init reads the order summary from the fragment
 * arguments as JSON and asks the presenter to load it by order number. The presenter answers
 * through updateData and refreshComplete. Sections that hold rows render them through nested
 * RecyclerViews built on each bind. Pull-to-refresh, refundSuccess and pushSuccess all reload by
 * the same order number.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.rapid.sales;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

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
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.model.home.cloud.rapid.sales.InfoItem;
import com.elritra.superadvise.model.home.cloud.rapid.sales.OrderDetail;
import com.elritra.superadvise.model.home.cloud.rapid.sales.OrderList;
import com.elritra.superadvise.model.home.cloud.rapid.sales.OrderProduct;
import com.elritra.superadvise.view.fragment.home.cloud.rapid.sales.IOrderDetailView;

import java.util.Arrays;
import java.util.List;

public class OrderDetailFragment extends BaseFragment<IOrderDetailView, OrderDetailPresenter> implements IOrderDetailView {

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private BaseQuickAdapter<String, BaseViewHolder> adapter;
    /**
     * Order summary parsed from the arguments; its order number is the key for every reload and
     * for the refund request.
     */
    private OrderList list;
    /**
     * Null until the first updateData; section binding does nothing while it is null.
     */
    private OrderDetail detail;
    /**
     * Section labels. Each label's position is its view type, and the label itself is the list
     * item, so the labels must stay distinct for indexOf to find the right section.
     */
    private final List<String> PageData = Arrays.asList("用户信息", "商品信息", "订单信息", "支付信息");

    @Override
    public OrderDetailPresenter initPresenter() {
        return new OrderDetailPresenter();
    }

    /**
     * findViewById and initData must run before setRefreshing because they create and wire the
     * views. list is assigned after the pull listener is registered, which works because the
     * listener reads it only when a pull happens.
     */
    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        initData();
        refresh.setRefreshing(true);
        // The summary arrives as a JSON string under "order_list_one".
        list = JSONObject.parseObject(getArguments().getString("order_list_one"), OrderList.class);
        presenter.refresh(list.getOrderNo());
    }

    private void findViewById(View rootView) {
        refresh = rootView.findViewById(R.id.refresh);
        recycler = rootView.findViewById(R.id.recycler);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh(list.getOrderNo()));
        // The adapter starts with all four labels, so the sections appear at once but stay
        // unfilled until detail is set.
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(PageData) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                if (detail == null) return;
                // indexOf maps the label back to its section, e.g. the third label gives 2.
                int index = PageData.indexOf(item);
                if (index == 0) {
                    helper.setText(R.id.nameAndMobile, null)
                            .setText(R.id.address, null)
                            .addOnClickListener(R.id.copy);
                } else if (index == 1) {
                    helper.setText(R.id.orderStatus, null)
                            .setText(R.id.countAndPrice, null)
                            .addOnClickListener(R.id.orderRefund);
                    RecyclerView recycler = helper.getView(R.id.recycler);
                    initRecyclerProduct(recycler, detail.getOrderGoodsDTOList());
                } else if (index == 2) {
                    helper.setText(R.id.title, item);
                    RecyclerView recycler = helper.getView(R.id.recycler);
                    initRecyclerInfo(recycler, detail.getInfoData(item));
                } else if (index == 3) {
                    helper.setText(R.id.title, item);
                    RecyclerView recycler = helper.getView(R.id.recycler);
                    initRecyclerInfo(recycler, detail.getInfoData(item));
                }
            }
        };

        // The view type is the label's index, matching the four registrations below.
        MultiTypeDelegate<String> typeDelegate = new MultiTypeDelegate<String>() {
            @Override
            protected int getItemType(String item) {
                return PageData.indexOf(item);
            }
        };
        typeDelegate.registerItemType(0, R.layout.rapid_sales_order_detail_user_info);
        typeDelegate.registerItemType(1, R.layout.rapid_sales_order_detail_product_info);
        typeDelegate.registerItemType(2, R.layout.rapid_sales_order_detail_info);
        typeDelegate.registerItemType(3, R.layout.rapid_sales_order_detail_info);
        adapter.setMultiTypeDelegate(typeDelegate);
        // Child clicks are matched on both view id and section label, so a matching id in another
        // section is ignored.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            String item = (String) adapter.getItem(position);
            if (TextUtils.isEmpty(item))
                return;
            if (view.getId() == R.id.copy && "用户信息".equals(item)) {
                copyToClipboard(null);
            } else if (view.getId() == R.id.orderRefund && "商品信息".equals(item)) {
                // The refund request is sent only from the dialog's callback, after the user
                // confirms.
                new DialogUtil(getContext())
                        .two("发起退款金额将原路退回顾客账户，请谨慎操作", () -> presenter.submitRefund(list.getOrderNo()))
                        .show();
            }
        });
        // Outer list spacing is added once here, unlike the nested lists, which re-check a tag on
        // every bind.
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        Resources resources = getResources();
        int dp_10 = resources.getDimensionPixelSize(R.dimen.dp_10);
        recycler.addItemDecoration(new CustomItemDecoration(0, dp_10, dp_10));
        recycler.setAdapter(adapter);
    }

    /**
     * A fresh adapter and layout manager are attached on every bind of the product section.
     */
    private void initRecyclerProduct(RecyclerView recycler, List<OrderProduct> data) {
        BaseQuickAdapter<OrderProduct, BaseViewHolder> adapter = new BaseQuickAdapter<OrderProduct, BaseViewHolder>(R.layout.rapid_sales_list_product, data) {
            @Override
            protected void convert(BaseViewHolder helper, OrderProduct item) {
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The tag marks a view that already has its spacing. The section's view is recycled and
        // rebound, so adding a decoration on every bind would stack them and widen the gaps each
        // time.
        if (recycler.getTag() == null) {
            Resources resources = getResources();
            int dimen = resources.getDimensionPixelSize(R.dimen.dp_15);
            CustomItemDecoration itemDecoration = new CustomItemDecoration(dimen, dimen, 0);
            recycler.addItemDecoration(itemDecoration);
            recycler.setTag(itemDecoration);
        }
        recycler.setAdapter(adapter);
    }

    /**
     * Each row shows its label and value; setGone shows the copy button only when the row allows
     * copying.
     */
    private void initRecyclerInfo(RecyclerView recycler, List<InfoItem> data) {
        BaseQuickAdapter<InfoItem, BaseViewHolder> adapter = new BaseQuickAdapter<InfoItem, BaseViewHolder>(R.layout.rapid_sales_order_detail_info_item, data) {
            @Override
            protected void convert(BaseViewHolder helper, InfoItem item) {
                helper.setText(R.id.label, item.getLabel())
                        .setText(R.id.value, item.getValue())
                        .setGone(R.id.copy, item.isShowCopy())
                        .addOnClickListener(R.id.copy);
            }
        };
        // Copying also checks isShowCopy, so a row whose button is hidden never copies.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            InfoItem infoItem = (InfoItem) adapter1.getItem(position);
            if (infoItem == null)
                return;
            if (view.getId() == R.id.copy && infoItem.isShowCopy()) {
                copyToClipboard(infoItem.getValue());
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Same once-only tag check as for the product rows.
        if (recycler.getTag() == null) {
            Resources resources = getResources();
            int dp_15 = resources.getDimensionPixelSize(R.dimen.dp_15);
            CustomItemDecoration itemDecoration = new CustomItemDecoration(dp_15, dp_15, dp_15);
            recycler.addItemDecoration(itemDecoration);
            recycler.setTag(itemDecoration);
        }
        recycler.setAdapter(adapter);
    }

    @Override
    public void updateData(OrderDetail data) {
        // Resetting the same label list rebinds every section against the new detail.
        detail = data;
        adapter.setNewData(PageData);
    }

    /**
     * Stops the spinner started in init, by a pull, or by refundSuccess.
     */
    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    /**
     * Reads the sub-order type passed in the arguments under "sub_order_type".
     */
    @Override
    public String getSubOrderType() {
        return getArguments().getString("sub_order_type");
    }

    @Override
    public void refundSuccess() {
        // Turns the spinner back on and reloads, so the updated order is shown; pushSuccess reuses
        // this path.
        refresh.setRefreshing(true);
        presenter.refresh(list.getOrderNo());
    }

    @Override
    public void pushSuccess() {
        refundSuccess();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.rapid_sales_order_detail_fragment;
    }

    @Override
    public String getTitle() {
        return "订单详情";
    }

}
