/*
 * Runs a quick-sale order-entry screen where products are looked up by scanned barcode or typed
 * batch number through the presenter, and the goods that arrive through addData become editable
 * rows. Number-priced rows let the user edit the sale price. Weight-priced rows let the user edit
 * the labour fee, which recomputes the sale price. Every edit recalculates the displayed totals.
 * Settling checks the prices, builds a PreOrderRequest and sends it through presenter.preOrder. A
 * mlSuccess code of 200 then opens ConfirmOrderFragment with the rows and the remark.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.rapid.sales;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.text.AutoCaseTransformationMethod;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.cloud.rapid.sales.PreOrderRequest;
import com.elritra.superadvise.model.home.cloud.rapid.sales.SpeedGoods;
import com.elritra.superadvise.presenter.fragment.home.cloud.rapid.sales.OpenOrderPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.rapid.sales.IOpenOrderView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.math.BigDecimal;

/**
 * 快销--开单
 */
public class OpenOrderFragment extends BaseFragment<IOpenOrderView, OpenOrderPresenter> implements IOpenOrderView {

    /**
     * Read from the "sub_order_type" argument, then sent with the pre-order request and forwarded
     * to the confirm screen.
     */
    private String mSubOrderType;
    /**
     * Parsed from the "store" argument's JSON. Every product lookup passes its department id, and
     * the whole object goes into the request, so it must be set before any search.
     */
    private Store mStore;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only request code 10003 is handled, which is the code init passes to jumpScanFragment.
        // The "scan_result" text is then looked up exactly like a typed batch number, and a null
        // intent is ignored.
        if (data != null && requestCode == 10003) {
            String barcode = data.getStringExtra("scan_result");
            presenter.getProductData(barcode, mStore.getDepartment_id());
        }
    }

    @Override
    public OpenOrderPresenter initPresenter() {
        return new OpenOrderPresenter();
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
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        mSubOrderType = arguments.getString("sub_order_type");
        // Later code dereferences mStore without a null check, so the "store" argument is
        // required.
        mStore = JSONObject.parseObject(arguments.getString("store")).toJavaObject(Store.class);
    }

    private View mScan;
    private EditText mInput;
    private View mSearch;
    private View mEmptyView, mDataView;
    private RecyclerView mRecycler;
    private TextView mSellTotal, mPayTotal;
    private EditText mRemark;
    private QMUIRoundButton mSettle;

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        mScan = rootView.findViewById(R.id.scan);
        mInput = rootView.findViewById(R.id.input);
        mSearch = rootView.findViewById(R.id.search);
        mEmptyView = rootView.findViewById(R.id.emptyView);
        mDataView = rootView.findViewById(R.id.dataView);
        mRecycler = rootView.findViewById(R.id.recycler);
        mSellTotal = rootView.findViewById(R.id.sellTotal);
        mPayTotal = rootView.findViewById(R.id.payTotal);
        mRemark = rootView.findViewById(R.id.remark);
        mSettle = rootView.findViewById(R.id.settle);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // Adds an info button whose one-button dialog explains the feature's restricted use.
        topBar.addRightImageButton(R.mipmap.rank_explain, R.id.zds_right).setOnClickListener(view -> new DialogUtil(getContext()).one("功能说明", "此功能仅限自营特殊业务场景使用", "我知道了").show());
    }

    private BaseQuickAdapter<SpeedGoods, BaseViewHolder> mAdapter;

    @Override
    protected void init(View parent) {
        super.init(parent);
        // The code 10003 here must match the check in onFragmentResult, or scanned barcodes are
        // never looked up.
        mScan.setOnClickListener(view -> jumpScanFragment(10003));

        mInput.setTransformationMethod(new AutoCaseTransformationMethod());
        mInput.setOnEditorActionListener((v, actionId, event) -> {
            String searchInfo = mInput.getText().toString();
            if (!TextUtils.isEmpty(searchInfo)) {
                //点击软键盘动作按钮时触发搜索
                presenter.getProductData(searchInfo, mStore.getDepartment_id());
            }
            // Returning true consumes every editor action, including one with empty input where no
            // search runs.
            return true;
        });

        // Unlike the keyboard action, the button tells the user when the input is empty instead of
        // silently doing nothing.
        mSearch.setOnClickListener(view -> {
            if (TextUtils.isEmpty(mInput.getText().toString())) {
                toast("请输入批次编号");
            } else {
                presenter.getProductData(mInput.getText().toString(), mStore.getDepartment_id());
            }
        });

        mAdapter = new BaseQuickAdapter<SpeedGoods, BaseViewHolder>(R.layout.rapid_sales_open_order_product) {
            @Override
            protected void convert(BaseViewHolder holder, SpeedGoods item) {
                EditText materialUnitFeeEdit = holder.getView(R.id.materialUnitFeeEdit);
                // The fee watcher left by a previous bind of this recycled view is detached and
                // its tag cleared before setText writes the new item's fee. Otherwise that write
                // would fire the old watcher.
                if (materialUnitFeeEdit.getTag() != null) {
                    materialUnitFeeEdit.removeTextChangedListener((TextWatcher) materialUnitFeeEdit.getTag());
                    materialUnitFeeEdit.setTag(null);
                }
                // The row number is 1-based from the binding position. Which weight, fee and price
                // fields show depends on isWeightPrice and isNumberPrice.
                holder.setGone(R.id.topLine, false)
                        .setText(R.id.number, String.valueOf(holder.getBindingAdapterPosition() + 1))
                        .setGone(R.id.delete, true)
                        .addOnClickListener(R.id.delete)
                        .setText(R.id.productName, item.getProductName())
                        .setText(R.id.batchNo, item.getBatchNo())
                        .setText(R.id.seriesNo, item.getSeriesNo())
                        .setGone(R.id.goldWeightLayout, item.isWeightPrice())
                        .setText(R.id.goldWeight, TextStyleUtil.price(item.getGoldWeight()))
                        .setGone(R.id.goldUnitPriceLayout, item.isWeightPrice())
                        .setText(R.id.goldUnitPrice, TextStyleUtil.priceEdit(item.getGoldUnitPrice()))
                        .setGone(R.id.goldUnitPriceEdit, false)
                        .setGone(R.id.materialUnitFeeLayout, item.isWeightPrice())
                        .setGone(R.id.materialUnitFee, false)
                        .setText(R.id.materialUnitFeeEdit, TextStyleUtil.priceEdit(item.getMaterialUnitFee()))
                        .setText(R.id.tagPrice, TextStyleUtil.price(item.getTagPrice()))
                        .setGone(R.id.sellPrice, item.isWeightPrice())
                        .setText(R.id.sellPrice, TextStyleUtil.price(item.getSellPrice()))//因为克重商品单价不可编辑，所以同步销售价格
                        .setGone(R.id.sellPriceEdit, item.isNumberPrice())
                        .setText(R.id.sellPriceEdit, TextStyleUtil.priceEdit(item.getSellPrice()))
                        .setText(R.id.hint, item.isNumberPrice() ? "可修改结算价格" : "克重商品不可修改结算价格")
                        .setGone(R.id.subtotalLayout, false)
                        .setGone(R.id.bottomLine, true);
                EditText sellPriceEdit = holder.getView(R.id.sellPriceEdit);
                // Only number-priced goods get a sale-price watcher. Their sale price is edited
                // directly.
                if (item.isNumberPrice()) {
                    // 此处防止view缓存引起的内容异乱
                    if (sellPriceEdit.getTag() != null) {
                        sellPriceEdit.removeTextChangedListener((TextWatcher) sellPriceEdit.getTag());
                    }

                    TextWatcher watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // The row is fetched by the current binding position at edit time, not
                            // the item captured at bind time, so the watcher keeps matching its
                            // row after deletions shift positions. A null result stops the edit
                            // from reaching a row that is no longer in the adapter.
                            SpeedGoods goods = mAdapter.getItem(holder.getBindingAdapterPosition());
                            if (goods == null) {
                                return;
                            }

                            // round2 may shorten the field to two decimals. That edit re-enters
                            // this watcher with the shortened text.
                            BigDecimal v = round2(editable);
                            goods.setSellPrice(v);
                            // Subtotal is kept equal to the sale price for each row.
                            goods.setSubtotal(goods.getSellPrice());

                            // Totals are recomputed from every row on each keystroke.
                            updateSellTotal();
                        }
                    };
                    sellPriceEdit.addTextChangedListener(watcher);
                    // The watcher is kept in the view tag so a later bind of this recycled view
                    // can find and remove it.
                    sellPriceEdit.setTag(watcher);
                }

                if (item.isWeightPrice()) {
                    // 此处防止view缓存引起的内容异乱
                    if (materialUnitFeeEdit.getTag() != null) {
                        materialUnitFeeEdit.removeTextChangedListener((TextWatcher) materialUnitFeeEdit.getTag());
                    }

                    TextWatcher watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            SpeedGoods goods = mAdapter.getItem(holder.getBindingAdapterPosition());
                            if (goods == null) {
                                return;
                            }

                            BigDecimal v = round2(editable);
                            // The fee is capped at getOldMaterialUnitFee. For example, with a cap
                            // of 30 and 45 typed, v becomes 30, a toast shows the cap, and the
                            // field text is replaced. The replacement re-enters this watcher, and
                            // the capped value then passes the check.
                            if (v.compareTo(goods.getOldMaterialUnitFee()) > 0) {
                                v = goods.getOldMaterialUnitFee();
                                String priceEdit = TextStyleUtil.priceEdit(v);
                                toast("工费不能大于" + priceEdit);
                                editable.clear();
                                editable.append(priceEdit);
                            }
                            goods.setMaterialUnitFee(v);

                            //因为克重商品单价不可编辑，所以同步销售价格
                            BigDecimal sellCount = goods.sellCount();
                            goods.setSellPrice(sellCount);
                            goods.setSubtotal(goods.getSellPrice());
                            holder.setText(R.id.sellPrice, TextStyleUtil.price(goods.getSellPrice()));

                            updateSellTotal();
                        }
                    };
                    materialUnitFeeEdit.addTextChangedListener(watcher);
                    materialUnitFeeEdit.setTag(watcher);
                }
            }
        };
        // Only the delete child view acts. It removes the row and refreshes the totals.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            SpeedGoods item = (SpeedGoods) adapter.getItem(position);
            if (item == null) {
                return;
            }
            if (view.getId() == R.id.delete) {
                adapter.remove(position);
                // Removing the last row restores the empty state, which also disables the settle
                // button.
                if (adapter.getData().isEmpty()) {
                    emptySwitch(true);
                }
                updateSellTotal();
            }
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycler.setAdapter(mAdapter);

        mSettle.setText("结算");
        // Settling is refused when the list is empty, when any weight-priced row has a zero sale
        // price, or when the sum of all sale prices is zero. For example, number-priced rows at 0
        // and 15 pass, but rows at 0 and 0 are rejected.
        mSettle.setOnClickListener(view -> {
            if (mAdapter.getData().isEmpty()) {
                toast("请添加商品");
                return;
            }
            BigDecimal bigDecimal = BigDecimal.ZERO;
            for (SpeedGoods goods : mAdapter.getData()) {
                if (goods.isWeightPrice() && goods.getSellPrice().compareTo(BigDecimal.ZERO) == 0) {
                    toast("克重商品销售价不可为0");
                    return;
                }
                bigDecimal = bigDecimal.add(goods.getSellPrice());
            }
            if (bigDecimal.compareTo(BigDecimal.ZERO) == 0) {
                toast("销售总计不能为0");
                return;
            }

            PreOrderRequest request = new PreOrderRequest();
            request.setStore(mStore);
            request.setGoodsDTOs(mAdapter.getData());
            request.setRemark(mRemark.getText().toString());
            // Coupon discount and zero price are fixed at zero. The sale total is summed again
            // from the goods list, so payTotal always equals sellTotal.
            request.setSellTotal(BigDecimal.ZERO);
            request.setCouponDiscountPrice(BigDecimal.ZERO);
            request.setZeroPrice(BigDecimal.ZERO);
            for (SpeedGoods goods : request.getGoodsDTOs()) {
                request.setSellTotal(request.getSellTotal().add(goods.getSellPrice()));
            }
            request.setPayTotal(request.getSellTotal().subtract(request.getZeroPrice()));
            request.setUserInfo(UserInfo.getCache());
            request.setSubOrderType(getSubOrderType());

            presenter.preOrder(request.getParamsMap());
        });

        emptySwitch(true);
    }

    /**
     * Parses the field text to a BigDecimal and trims a third decimal digit out of the field
     * itself. Empty text gives 0, as does "." alone. ".5" becomes 0.5 and "12." becomes 12.0.
     * "12.345" has the single character at indexOf+3 deleted, leaving "12.34" in the field and the
     * result.
     */
    private BigDecimal round2(Editable editable) {
        String str = editable.toString();
        if (TextUtils.isEmpty(str)) {
            return BigDecimal.ZERO;
        }
        if (!str.contains(".")) {
            return new BigDecimal(str);
        }
        else if (str.equals(".")) {
            return BigDecimal.ZERO;
        }
        else if (str.startsWith(".")) {
            return new BigDecimal("0" + str);
        }
        else if (str.endsWith(".")) {
            return new BigDecimal(str + "0");
        }
        else {
            int indexOf = str.indexOf(".");
            if (indexOf >= 0) {
                // 说明有小数点
                int len = str.length() - indexOf - 1 /*.后面的字符个数*/;
                // Only one character is deleted per call. Typing adds one character at a time, so
                // this keeps the field at two decimals.
                if (len > 2) {
                    // 如果有效小数位大于2位
                    editable.delete(indexOf + 3, indexOf + 4);
                    BigDecimal bigDecimal = new BigDecimal(editable.toString());
                    return bigDecimal;
                }
                else {
                    return new BigDecimal(str);
                }
            }
            else {
                return new BigDecimal(str);
            }
        }
    }

    /**
     * Toggles between the empty and list views and enables settling only when rows exist. Clearing
     * the adapter in the empty case keeps its data consistent with the empty view. init calls this
     * with true, so the screen starts empty.
     */
    private void emptySwitch(boolean isEmpty) {
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mDataView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mSettle.setEnabled(!isEmpty);
        if (isEmpty) {
            mAdapter.setNewData(null);
        }
    }

    /**
     * Both labels receive the same sum, matching the zero discount the settle request uses.
     */
    private void updateSellTotal() {
        BigDecimal bigDecimal = BigDecimal.ZERO;
        for (SpeedGoods item : mAdapter.getData()) {
            bigDecimal = bigDecimal.add(item.getSellPrice());
        }
        String sellTotal = TextStyleUtil.price(bigDecimal);
        mSellTotal.setText(sellTotal);
        mPayTotal.setText(sellTotal);
    }

    @Override
    public String getSubOrderType() {
        return mSubOrderType;
    }

    @Override
    public void addData(SpeedGoods goods) {
        if (goods == null) {
            return;
        }
        // The first item switches the screen to the list view. Later items are rejected with a
        // toast when their batch number equals that of any existing row.
        if (mAdapter.getData().isEmpty()) {
            emptySwitch(false);
        }
        else {
            for (SpeedGoods item : mAdapter.getData()) {
                if (item.getBatchNo().equals(goods.getBatchNo())) {
                    toast("该商品已在列表中");
                    return;
                }
            }
        }

        mAdapter.addData(goods);
        // Scrolls so the newly appended row is visible, then refreshes the totals to include it.
        mRecycler.smoothScrollToPosition(mAdapter.getItemCount());
        updateSellTotal();
    }

    @Override
    public void mlSuccess(int code, String msg) {
        // Any non-empty message is shown whatever the code is.
        if (StringUtil.isNotEmpty(msg)) {
            toast(msg);
        }
        // Only code 200 moves on. This fragment's own arguments Bundle is reused, so the confirm
        // screen also receives "store" plus the sub-order type, the rows as a JSON array and the
        // remark. Without arguments, nothing is opened.
        if (code == 200) {
            ConfirmOrderFragment fragment = new ConfirmOrderFragment();
            if (getArguments() != null) {
                Bundle bundle = getArguments();
                bundle.putString("sub_order_type", getSubOrderType());
                bundle.putString("open_order_data", JSONArray.toJSONString(mAdapter.getData()));
                bundle.putString("open_order_remark", mRemark.getText().toString());
                fragment.setArguments(bundle);

                startFragment(fragment);
            }
        }
    }
}
