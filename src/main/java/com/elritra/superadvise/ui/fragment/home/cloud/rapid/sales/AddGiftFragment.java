/*
 * Collects products by batch number and submits them as gifts on an existing order. initArguments
 * parses the sub order type, the order and the store from the bundle. A typed or scanned batch
 * code is sent to the presenter together with the store's department id. The presenter returns
 * each product through addData, which adds it to the list. Confirm sends the order number with the
 * list as a JSON array, and addSuccess returns result 20000 and closes the screen.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.rapid.sales;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.text.AutoCaseTransformationMethod;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.cloud.rapid.sales.OrderList;
import com.elritra.superadvise.model.home.cloud.rapid.sales.SpeedGoods;
import com.elritra.superadvise.presenter.fragment.home.cloud.rapid.sales.AddGiftPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.rapid.sales.IAddGiftView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.math.BigDecimal;

public class AddGiftFragment extends BaseFragment<IAddGiftView, AddGiftPresenter> implements IAddGiftView {

    private View mScan;
    private EditText mInput;
    private View mSearch;
    private View mEmptyView;
    private View mDataView;
    private RecyclerView mRecycler;
    private QMUIRoundButton mConfirm;

    private BaseQuickAdapter<SpeedGoods, BaseViewHolder> mAdapter;
    /**
     * Sub order type from the arguments, exposed to the presenter through getSubOrderType.
     */
    private String mSubOrderType;
    /**
     * The order the gifts are added to; only its order number is used, on confirm.
     */
    private OrderList mList;
    /**
     * Store whose department id scopes every product lookup.
     */
    private Store mStore;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Without data there is no scan text to look up.
        if (data == null) return;
        switch (requestCode) {
            // Only the request code is checked; the scanned text goes straight to a product lookup
            // for the store's department.
            case 10003:
                String result = data.getStringExtra("scan_result");
                presenter.getProductData(result, mStore.getDepartment_id());
                break;
        }
    }

    @Override
    public AddGiftPresenter initPresenter() {
        return new AddGiftPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.rapid_sales_open_order_fragment;
    }

    @Override
    public String getTitle() {
        return "开单";
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        mSubOrderType = bundle.getString("sub_order_type");
        mList = JSONObject.parseObject(bundle.getString("order_list_one")).toJavaObject(OrderList.class);
        mStore = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        mScan = v.findViewById(R.id.scan);
        mInput = v.findViewById(R.id.input);
        mSearch = v.findViewById(R.id.search);
        mEmptyView = v.findViewById(R.id.emptyView);
        mDataView = v.findViewById(R.id.dataView);
        mRecycler = v.findViewById(R.id.recycler);
        // The confirm button reuses the layout's settle button; its text is replaced in init.
        mConfirm = v.findViewById(R.id.settle);
        // The shared layout's order-info section is hidden, so the screen shows only the search
        // bar and the product list.
        v.findViewById(R.id.orderInfoLayout).setVisibility(View.GONE);
    }


    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        topBar.addRightImageButton(R.mipmap.rank_explain, R.id.zds_right).setOnClickListener(view -> {
            new DialogUtil(getContext()).one("功能说明", "此功能仅限自营特殊业务场景使用", "我知道了").show();
        });
    }

    @Override
    protected void init(View v) {
        super.init(v);
        mScan.setOnClickListener(v1 -> {
            jumpScanFragment(10003);
        });
        mSearch.setOnClickListener(v2 -> {
            // The search button toasts on empty input, while the keyboard action below skips empty
            // input silently.
            if (TextUtils.isEmpty(mInput.getText().toString())) {
                toast("请输入批次编号");
                return;
            }
            presenter.getProductData(mInput.getText().toString(), mStore.getDepartment_id());
        });
        mInput.setTransformationMethod(new AutoCaseTransformationMethod());
        mInput.setOnEditorActionListener((v2, actionId, event) -> {
            String search = mInput.getText().toString();
            if (!TextUtils.isEmpty(search)) {
                presenter.getProductData(search, mStore.getDepartment_id());
            }
            // Returning true consumes every editor action, whether or not a lookup was started.
            return true;
        });
        mAdapter = new BaseQuickAdapter<SpeedGoods, BaseViewHolder>(R.layout.rapid_sales_open_order_product) {
            @Override
            protected void convert(BaseViewHolder holder, SpeedGoods item) {
                // The row number is the binding position plus one, so the first row shows 1. The
                // delete id is registered for child clicks. The gold weight, gold unit price and
                // material fee layouts are keyed on isWeightPrice. The edit, hint and subtotal ids
                // all receive false, so they are fixed for every row.
                holder.setGone(R.id.topLine, !(holder.getBindingAdapterPosition() == 0))
                        .setText(R.id.number, String.valueOf(holder.getBindingAdapterPosition() + 1))
                        .setGone(R.id.delete, true)
                        .addOnClickListener(R.id.delete)
                        .setText(R.id.productName, item.getProductName())
                        .setText(R.id.batchNo, item.getBatchNo())
                        .setText(R.id.seriesNo, item.getSeriesNo())
                        .setGone(R.id.goldWeightLayout, item.isWeightPrice())
                        .setText(R.id.goldWeight, TextStyleUtil.price(item.getGoldWeight()))
                        .setGone(R.id.goldUnitPriceLayout, item.isWeightPrice())
                        .setGone(R.id.goldUnitPriceEdit, false)
                        .setText(R.id.goldUnitPrice, TextStyleUtil.price(item.getGoldUnitPrice()))
                        .setGone(R.id.materialUnitFeeLayout, item.isWeightPrice())
                        .setGone(R.id.materialUnitFeeEdit, false)
                        .setText(R.id.materialUnitFee, TextStyleUtil.price(item.getMaterialUnitFee()))
                        .setText(R.id.tagPrice, TextStyleUtil.price(item.getTagPrice()))
                        .setGone(R.id.sellPriceEdit, false)
                        .setText(R.id.sellPrice, TextStyleUtil.price(item.getSellPrice()))
                        .setGone(R.id.hint, false)
                        .setGone(R.id.subtotalLayout, false)
                        .setVisible(R.id.bottomLine, false);
            }
        };
        // Delete taps arrive here through the id registered in convert. Removing the last row
        // switches back to the empty state, which also clears the adapter data.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            SpeedGoods item = mAdapter.getData().get(position);
            if (item == null) return;
            int id = view.getId();
            if (id == R.id.delete) {
                mAdapter.remove(position);
                if (mAdapter.getData().isEmpty()) {
                    emptySwitch(true);
                }
            }
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycler.setAdapter(mAdapter);
        // The button text is set here because the layout's settle button is reused.
        mConfirm.setText("确认添加");
        mConfirm.setOnClickListener(v3 -> {
            // An empty list sends nothing; emptySwitch also keeps the button disabled in that
            // state.
            if (mAdapter.getData().isEmpty()) return;
            // One weight-priced product blocks the whole submission with a toast, and the list
            // stays as it is.
            for (SpeedGoods goods : mAdapter.getData()) {
                if (goods.isWeightPrice()) {
                    toast("不可添加克重商品为赠品");
                    return;
                }
            }
            // The order number and the full list, serialised as a JSON array, go to the presenter;
            // success comes back through addSuccess.
            presenter.addGift(mList.getOrderNo(), JSONArray.toJSONString(mAdapter.getData()));
        });
        emptySwitch(true);
    }

    /**
     * Toggles between the empty view and the data view and enables confirm only when the list has
     * rows. Switching to empty also drops the adapter data, so the list and the views stay in
     * step.
     */
    private void emptySwitch(boolean empty) {
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        mDataView.setVisibility(empty ? View.GONE : View.VISIBLE);
        mConfirm.setEnabled(!empty);
        if (empty) {
            mAdapter.setNewData(null);
        }
    }

    @Override
    public String getSubOrderType() {
        return mSubOrderType;
    }

    @Override
    public void addData(SpeedGoods product) {
        if (product == null) return;
        // The first product switches the screen to the data view. Later products are compared by
        // batch number, and a duplicate is refused with a toast.
        if (mAdapter.getData().isEmpty()) {
            emptySwitch(false);
        } else {
            for (SpeedGoods p : mAdapter.getData()) {
                if (p.getBatchNo().equals(product.getBatchNo())) {
                    toast("该商品已在列表中");
                    return;
                }
            }
        }
        // Price and subtotal are zeroed before the row is shown, so every gift is listed and sent
        // at zero.
        product.setSellPrice(BigDecimal.ZERO);
        product.setSubtotal(BigDecimal.ZERO);
        mAdapter.addData(product);
        // Scrolls toward the end of the list so the newly added row comes into view.
        mRecycler.smoothScrollToPosition(mAdapter.getItemCount());
    }

    @Override
    public void mlSuccess(int code, String url) {

    }

    @Override
    public void addSuccess() {
        // Result 20000 carries an empty intent; it only tells the opening screen that the gifts
        // were added before this screen closes.
        setFragmentResult(20000, new Intent());
        popBackStack();
    }
}
