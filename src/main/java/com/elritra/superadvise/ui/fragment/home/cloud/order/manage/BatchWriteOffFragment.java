/*
 * Shows a paged list of orders, each with a checkbox and a nested product list, and sends
 * BatchWriteOffPresenter either the checked order numbers or a request to write off everything.
 * The presenter is built from the fragment arguments, and its results come back through the view
 * callbacks below (setNewData, addData, the load-more and empty-view methods). Each row's checked
 * state is kept on its OrderGoods object rather than in the CheckBox. That way selections survive
 * view recycling, and the batch button can read them from the adapter data. After a successful
 * write-off the fragment posts a result to its caller and reloads the first page.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.order.manage;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGoods;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGoodsDTO;
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.BatchWriteOffPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IBatchWriteOffView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量核销界面
 */
public class BatchWriteOffFragment extends BaseFragment<IBatchWriteOffView, BatchWriteOffPresenter> implements IBatchWriteOffView {

    /**
     * Result code handed to setFragmentResult after a write-off succeeds, so the opener can tell
     * the list changed; the Intent sent with it carries no extras.
     */
    public static final int codeWriteOff = 20001;//核销

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;  //核销列表
    private BaseQuickAdapter<OrderGoods, BaseViewHolder> adapter;  //核销适配器
    private QMUIRoundButton allWriteOff;   //全部核销按钮
    private QMUIRoundButton batchWriteOff;  //批量核销按钮

    @Override
    public BatchWriteOffPresenter initPresenter() {
        return new BatchWriteOffPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.cloud_order_batch_write_off_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.order_manage_9);//批量核销
    }

    @Override
    protected void init(View view) {
        super.init(view);

        findViewById(view);
        initData();

        // Shows the spinner before the first fetch; refreshComplete hides it once the presenter
        // reports back.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
        allWriteOff = view.findViewById(R.id.allWriteOff);
        batchWriteOff = view.findViewById(R.id.batchWriteOff);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        adapter = new BaseQuickAdapter<OrderGoods, BaseViewHolder>(R.layout.cloud_order_batch_write_off_item) {
            @Override
            protected void convert(BaseViewHolder helper, OrderGoods item) {
                // The old listener is removed before setChecked because a recycled holder still
                // carries the listener bound to the order it showed before; without this,
                // setChecked would write the new order's state into that previous order.
                helper.setText(R.id.orderNo, getString(R.string.commission_17) + item.getOrderNo())//订单编号
                        .setText(R.id.productNumber, getString(R.string.after_order_8).replace("xx", TextStyleUtil.number(item.goodsCount())))//商品总数
                        .setText(R.id.price, TextStyleUtil.priceStyle(item.getPayTotal(), 0, getContext()))//订单总金额
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (CheckBox, isChecked) -> {
                            //设置状态
                            item.setCheck(isChecked);
                        });
                //内层商品列表
                initRecycler((RecyclerView) helper.getView(R.id.recyclerIn), item);
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // When the list scrolls near its end the adapter calls presenter.load for the next page;
        // the presenter answers through addData and then loadMoreComplete, loadMoreEnd or
        // loadMoreFail.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        //条目点击事件
        adapter.setOnItemClickListener((adapter, view, i) -> {
            OrderGoods orderGoods = (OrderGoods) adapter.getItem(i);
            if (orderGoods == null) {
                return;
            }
            // getViewByPosition can return null for a row that is not laid out, and then the tap
            // does nothing; toggling the box fires its listener, which stores the new state on the
            // item.
            CheckBox check = (CheckBox) adapter.getViewByPosition(recycler, i, R.id.check);
            if (check != null) {
                check.setChecked(!check.isChecked());
            }
        });
        //条目内容
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The same 10dp pixel value is passed for all three spacing arguments of the decoration.
        int spaceValue = getResources().getDimensionPixelSize(R.dimen.dp_10);
        recycler.addItemDecoration(new CustomItemDecoration(spaceValue, spaceValue, spaceValue));
        recycler.setAdapter(adapter);

        // Confirms, then asks the presenter to write off with no order list, so the checkboxes
        // play no part here.
        allWriteOff.setOnClickListener(v -> {
            //全部核销
            new DialogUtil(getContext()).two(getString(R.string.order_manage_70), () -> {
                //确定全部核销
                presenter.writeOff();
            }).show();
        });
        batchWriteOff.setOnClickListener(v -> {
            //批量核销
            List<String> list = new ArrayList<>();
            // Reads the flags from the adapter's data, not from views, so orders checked and then
            // scrolled off screen are still included.
            for (OrderGoods orderGoods : adapter.getData()) {
                if (orderGoods.isCheck()) {
                    list.add(orderGoods.getOrderNo());
                }
            }
            // With nothing checked a toast is shown and no confirmation dialog opens.
            if (list.size() == 0) {
                toast(R.string.order_manage_71);
                return;
            }
            new DialogUtil(getContext()).two(getString(R.string.order_manage_72), () -> {
                //确定批量核销
                presenter.writeOff(list);
            }).show();
        });
    }

    private void initRecycler(RecyclerView recycler, OrderGoods orderGoods) {
        // The inner adapter takes this order's product list directly and no single layout id,
        // because the multi-type delegate below supplies a layout per item type.
        BaseQuickAdapter<OrderGoodsDTO, BaseViewHolder> adapter = new BaseQuickAdapter<OrderGoodsDTO, BaseViewHolder>(orderGoods.getOrderGoodsDTOList()) {
            @Override
            protected void convert(BaseViewHolder helper, OrderGoodsDTO item) {
                //数据
                helper.setGone(R.id.line, helper.getAdapterPosition() != 0);
                // Orders where isDz is true also bind a fixed diamond image path and two text
                // fields read from the item's params by key.
                if (orderGoods.isDz()) {
                    helper.loadCache(R.id.productImage, item.productUrl(orderGoods.getBusinessType()), R.mipmap.default_image)
                            .loadCache(R.id.diamondImage, "/page/mini/image/customized/product.jpg", R.mipmap.default_image)
                            .setText(R.id.productName, item.getProductName())//产品名称
                            .setText(R.id.productSellPrice, TextStyleUtil.priceStyle(item.getProductSellPrice(), 0, getContext()))//商品价格
                            .setText(R.id.detailCode, item.getDetailCode())//商品编码
                            .setText(R.id.productCount, "x" + item.getProductCount())//商品数量
                            .setText(R.id.goodsText, item.getGoodsText())//商品描述
                            .setText(R.id.diamondName, item.getParams().getString("diaName"))//钻石名称
                            .setText(R.id.diamondText, item.getParams().getString("diamondText"));//钻石描述
                } else {
                    helper.loadCache(R.id.productImage, item.productUrl(orderGoods.getBusinessType()), R.mipmap.default_image)
                            .setText(R.id.productName, item.getProductName())//产品名称
                            .setText(R.id.productSellPrice, TextStyleUtil.priceStyle(item.getProductSellPrice(), 0, getContext()))//商品价格
                            .setText(R.id.productCount, "x" + item.getProductCount())//商品数量
                            .setText(R.id.goodsText, item.getGoodsText());//商品描述
                }
            }
        };
        //多样式
        MultiTypeDelegate<OrderGoodsDTO> delegate = new MultiTypeDelegate<OrderGoodsDTO>() {
            @Override
            protected int getItemType(OrderGoodsDTO entity) {
                // The type depends on the parent order, not on the item, so every product in one
                // order uses the same layout: 0 for isDz orders, 1 otherwise.
                return orderGoods.isDz() ? 0 : 1;
            }
        };
        delegate.registerItemType(0, R.layout.cloud_order_batch_write_off_item_in_dz);//钻戒
        delegate.registerItemType(1, R.layout.cloud_order_batch_write_off_item_in_other);//其他
        adapter.setMultiTypeDelegate(delegate);
        // Tapping a product row toggles the parent order's checkbox, so it acts like tapping the
        // order row itself.
        adapter.setOnItemClickListener((adapter_, view, i) -> {
            //外层数据
            int index = 0;
            // Finds the outer position by comparing order numbers; index starts at 0, and if
            // several rows share the number the last match is kept. Inside this lambda this is the
            // fragment, so this.adapter is the outer adapter field, not the local inner adapter
            // that shadows it.
            for (int k = 0; k < this.adapter.getData().size(); k++) {
                if (this.adapter.getData().get(k).getOrderNo().equals(orderGoods.getOrderNo())) {
                    index = k;
                }
            }
            //点击条目切换选项状态
            CheckBox check = (CheckBox) this.adapter.getViewByPosition(BatchWriteOffFragment.this.recycler, index, R.id.check);
            if (check != null) {
                check.setChecked(!check.isChecked());
            }
        });

        // Turns off the inner list's own nested scrolling so that scrolling is left to the outer
        // list.
        recycler.setNestedScrollingEnabled(false);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public void addData(List<OrderGoods> dataList) {
        adapter.addData(dataList);
    }

    @Override
    public void setNewData(List<OrderGoods> dataList) {
        // A null or empty first page shows a toast and the empty-data view instead of replacing
        // the data.
        if (dataList == null || dataList.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            adapter.setNewData(dataList);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Inflated against the list's parent for layout params but not attached; the adapter shows
        // it once its data is cleared to null, and tapping it retries a refresh with the spinner
        // shown.
        View vView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        vView.setOnClickListener((v) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(vView);
    }

    @Override
    public void setEmptyDataView() {
        // Same retry behaviour as the error view, with the no-data layout.
        View vView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        vView.setOnClickListener((v) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(vView);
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
    public void writeOffSuccess() {
        //回传数据
        Intent intent = new Intent();
        // The result is set on every success, and then the list reloads from the first page
        // through refresh.
        setFragmentResult(BatchWriteOffFragment.codeWriteOff, intent);
        //刷新
        refresh.setRefreshing(true);
        presenter.refresh();
    }
}
