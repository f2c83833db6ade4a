/*
 * Builds and submits a sales order from the store, goods list, remark and sub order type passed in
 * as JSON-string arguments, all held in one shared PreOrderRequest. The screen is a list of Page
 * sections, each with its own layout: products, coupons, activity and order totals. Typing a
 * mobile number, searching coupons, picking coupons in a child screen, choosing an activity and
 * entering a rounding-off amount all write into that request. Coupon picks and the rounding-off
 * amount go to the presenter for re-pricing, and onResponse merges the result back. initArguments
 * must run before init, because init and every binding read the request it creates.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.rapid.sales;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.picker.CustomObjectPicker;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.cloud.rapid.sales.ActivityInfo;
import com.elritra.superadvise.model.home.cloud.rapid.sales.Coupon5;
import com.elritra.superadvise.model.home.cloud.rapid.sales.PreOrderRequest;
import com.elritra.superadvise.model.home.cloud.rapid.sales.PreOrderResponse;
import com.elritra.superadvise.model.home.cloud.rapid.sales.SpeedGoods;
import com.elritra.superadvise.presenter.fragment.home.cloud.rapid.sales.ConfirmOrderPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.rapid.sales.IConfirmOrderView;
import com.qmuiteam.qmui.arch.QMUIFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * 确认订单界面
 */
public class ConfirmOrderFragment extends BaseFragment<IConfirmOrderView, ConfirmOrderPresenter> implements IConfirmOrderView {
    /**
     * Outer list whose items are Page sections; the multi-type delegate gives each section its own
     * layout.
     */
    private BaseQuickAdapter<Page, BaseViewHolder> mAdapter;
    private EditText mMobile;
    private Button mSearch;
    private RecyclerView mRecycler;
    private TextView mActivityType;
    private View mConfirm;
    private CustomObjectPicker<ActivityInfo> mActivityPicker;
    /**
     * Shared request written by the text watchers, the picker callback and the coupon result, and
     * updated from the server in onResponse; confirm sends its params map.
     */
    private PreOrderRequest mPreOrderParams;
    /**
     * Recreated on every bind of the ProductInfo section from the request's goods list, so it
     * shows the latest ticket numbers and prices.
     */
    private BaseQuickAdapter<SpeedGoods, BaseViewHolder> mAdapterGoods;
    /**
     * Coupons known for this order, from phone search and from the coupon screen; the CouponInfo
     * section counts the ones whose check flag is set.
     */
    private List<Coupon5> mCouponList = new ArrayList<>();
    private String mSubOrderType;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picker exists only after updateActivityList has run, so it may still be null here.
        if (mActivityPicker != null) {
            mActivityPicker.onDestroy();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data == null) return;
        // Matches the request code used by jumpSelectCoupon; only this pair of codes reads the
        // goods and coupon extras back.
        if (requestCode == 10008 && resultCode == 20000) {
            List<SpeedGoods> list = JSONArray.parseArray(data.getStringExtra("series_no_model_list")).toJavaList(SpeedGoods.class);
            mCouponList = JSONArray.parseArray(data.getStringExtra("coupon_list")).toJavaList(Coupon5.class);
            // Copies each chosen ticket number onto the goods at the same position, so the
            // returned list must line up index for index with the goods that were sent out.
            for (int i = 0; i < mAdapterGoods.getData().size(); i++) {
                mPreOrderParams.getGoodsDTOs().get(i).setFlashTicketNo(list.get(i).getFlashTicketNo());
                mAdapterGoods.notifyItemChanged(i);
            }
            // Re-prices the order with the new tickets; the server's answer arrives in onResponse.
            presenter.preOrder(mPreOrderParams);
            mAdapter.notifyItemChanged(Page.CouponInfo.ordinal());
        }
    }

    @Override
    public ConfirmOrderPresenter initPresenter() {
        return new ConfirmOrderPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.rapid_sales_confirm_order_fragment;
    }

    @Override
    public String getTitle() {
        return "确认订单";
    }

    @Override
    protected void initArguments(Bundle bundle) {
        // The store and goods arrive as JSON strings and are parsed into model objects before the
        // request is filled.
        Store store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
        List<SpeedGoods> list = JSONArray.parseArray(bundle.getString("open_order_data")).toJavaList(SpeedGoods.class);
        String remark = bundle.getString("open_order_remark");
        mPreOrderParams = new PreOrderRequest();
        mPreOrderParams.setStore(store);
        mPreOrderParams.setGoodsDTOs(list);
        mPreOrderParams.setRemark(remark);
        // The three amounts start at zero so the adding loop and the subtraction below always have
        // operands.
        mPreOrderParams.setSellTotal(BigDecimal.ZERO);
        mPreOrderParams.setCouponDiscountPrice(BigDecimal.ZERO);
        mPreOrderParams.setZeroPrice(BigDecimal.ZERO);
        // Sums the sell prices of all goods. Example: goods at 100.00 and 58.50 give a sellTotal
        // of 158.50, and with a zeroPrice of 0 the payTotal is also 158.50. The coupon discount is
        // left to the server's re-pricing.
        for (SpeedGoods data : mPreOrderParams.getGoodsDTOs()) {
            mPreOrderParams.setSellTotal(mPreOrderParams.getSellTotal().add(data.getSellPrice()));
        }
        mPreOrderParams.setPayTotal(mPreOrderParams.getSellTotal().subtract(mPreOrderParams.getZeroPrice()));
        mPreOrderParams.setUserInfo(UserInfo.getCache());
        // Must be stored before getSubOrderType is read on the next line and before isGold is used
        // in init.
        mSubOrderType = bundle.getString("sub_order_type");
        mPreOrderParams.setSubOrderType(getSubOrderType());
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        mMobile = v.findViewById(R.id.mobile);
        mSearch = v.findViewById(R.id.search);
        mRecycler = v.findViewById(R.id.recycler);
        mConfirm = v.findViewById(R.id.confirm);
    }

    @Override
    protected void init(View v) {
        super.init(v);
        mMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors every edit into the request, so confirm sends the number as typed even
                // if no search was made.
                mPreOrderParams.setMobile(editable.toString());
            }
        });
        mSearch.setOnClickListener(v1 -> {
            // Searches coupons for the typed number; the results are merged in updateCouponList.
            presenter.searchCoupon(mMobile.getText().toString());
        });
        // For investmentGold orders, the search button is hidden and the CouponInfo section is
        // left out, so only product, open order and order info sections are listed.
        mSearch.setVisibility(isGold() ? View.GONE : View.VISIBLE);
        List<Page> list = isGold() ? Arrays.asList(Page.ProductInfo, Page.OpenOrderInfo, Page.OrderInfo) : Arrays.asList(Page.values());
        (mAdapter = new BaseQuickAdapter<Page, BaseViewHolder>(list) {
            @Override
            protected void convert(BaseViewHolder holder, Page page) {
                switch (page) {
                    case ProductInfo:
                        // Rebinding this section rebuilds the inner goods adapter, which is how
                        // ticket and price changes reach the product rows.
                        initRecyclerProduct(holder.getView(R.id.recycler));
                        break;
                    case CouponInfo:
                        // Example: three coupons with two checked show "已选择2张"; with none checked
                        // the text is cleared.
                        int count = (int) mCouponList.stream().filter(Coupon5::isCheck).count();
                        holder.addOnClickListener(R.id.coupon)
                                .setText(R.id.coupon, count == 0 ? null : "已选择" + count + "张");
                        break;
                    case OpenOrderInfo:
                        // Keeps the first bound activity view so the picker callback and
                        // setDefaultActivityType can update it outside of binding.
                        if (mActivityType == null) mActivityType = holder.getView(R.id.activityType);
                        // Picks a default activity before the text is set, so the first binding
                        // already shows it.
                        setDefaultActivityType();
                        holder.addOnClickListener(R.id.activityType)
                                .setText(R.id.activityType, mPreOrderParams.getActivityInfo() == null ? null : mPreOrderParams.getActivityInfo().getActivityTitle())
                                .setText(R.id.openOrderUser, UserInfo.getCache().getUser_name())
                                .setText(R.id.remark, mPreOrderParams.getRemark());
                        break;
                    case OrderInfo:
                        // The coupon row is shown only when the discount is above zero.
                        holder.setText(R.id.sellTotal, TextStyleUtil.price(mPreOrderParams.getSellTotal()))
                                .setGone(R.id.couponLayout, mPreOrderParams.getCouponDiscountPrice().compareTo(BigDecimal.ZERO) > 0)
                                .setText(R.id.couponDiscountPrice, TextStyleUtil.price(mPreOrderParams.getCouponDiscountPrice()))
                                .setText(R.id.zeroPriceEdit, TextStyleUtil.priceEdit(mPreOrderParams.getZeroPrice()))
                                .setText(R.id.payTotal, TextStyleUtil.price(mPreOrderParams.getPayTotal()));
                        EditText zeroPriceEdit = holder.getView(R.id.zeroPriceEdit);
                        // The tag marks a field that already has its listeners, so a rebound or
                        // recycled row does not stack a second watcher.
                        if (zeroPriceEdit.getTag() == null) {
                            TextWatcher zeroPriceWatcher = new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // Only stores the parsed amount; the totals are recomputed
                                    // when the field loses focus.
                                    mPreOrderParams.setZeroPrice(round2(s));
                                }
                            };
                            zeroPriceEdit.addTextChangedListener(zeroPriceWatcher);
                            zeroPriceEdit.setTag(zeroPriceWatcher);
                            // The keyboard action clears focus, which fires the focus listener
                            // below, so pressing done also re-prices the order.
                            zeroPriceEdit.setOnEditorActionListener((textView, i, keyEvent) -> {
                                textView.clearFocus();
                                return true;
                            });
                            zeroPriceEdit.setOnFocusChangeListener((view, hasFocus) -> {
                                if (!hasFocus) {
                                    // Leaving the field sends the request for re-pricing;
                                    // onResponse then refreshes the OrderInfo row with the new
                                    // payTotal.
                                    presenter.preOrder(mPreOrderParams);
                                }
                            });
                        }
                        break;
                }
            }
        }).setMultiTypeDelegate(getMultiTypeDelegate());
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Each click is checked against the section it came from, as well as the view id,
            // before it is acted on.
            Page page = ((Page) adapter.getItem(position));
            if (page == null) return;
            switch (view.getId()) {
                case R.id.activityType:
                    if (page.equals(Page.OpenOrderInfo)) {
                        if (mActivityPicker == null) {
                            // On the first tap the activities are loaded and the picker is shown
                            // once they arrive; later taps reuse the picker already built.
                            presenter.getActivityInfoList(mPreOrderParams.getStore().getDepartment_id(), true, true);
                        } else {
                            mActivityPicker.show();
                        }
                    }
                    break;
                case R.id.coupon:
                    if (page.equals(Page.CouponInfo)) {
                        jumpSelectCoupon();
                    }
                    break;
            }
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int spacing = getResources().getDimensionPixelSize(R.dimen.dp_10);
        mRecycler.addItemDecoration(new CustomItemDecoration(spacing, spacing, spacing));
        mRecycler.setAdapter(mAdapter);
        mConfirm.setOnClickListener(v1 -> {
            // An empty number is allowed, but a non-empty one must have exactly 11 characters; for
            // example "1380013" is rejected.
            if (!TextUtils.isEmpty(mMobile.getText().toString()) && mMobile.getText().toString().length() != 11) {
                toast("请输入11位手机号码");
                return;
            }
            // Can still be null when the loaded list has no entry with id 0 and the user has not
            // picked one.
            if (mPreOrderParams.getActivityInfo() == null) {
                toast("请选择活动类型");
                return;
            }
            presenter.generateOrder(mPreOrderParams.getParamsMap());
        });
        // Initial load without showing the picker, so a default activity can be set once the list
        // arrives.
        presenter.getActivityInfoList(mPreOrderParams.getStore().getDepartment_id(), false, false);
    }

    private MultiTypeDelegate<Page> getMultiTypeDelegate() {
        MultiTypeDelegate<Page> multiTypeDelegate = new MultiTypeDelegate<Page>() {
            @Override
            protected int getItemType(Page page) {
                // The view type is the enum ordinal, and every Page value is registered below, so
                // each section in the list maps to its own layout.
                return page.ordinal();
            }
        };
        for (Page page : Page.values()) {
            multiTypeDelegate.registerItemType(page.ordinal(), page.getLayoutResId());
        }
        return multiTypeDelegate;
    }

    private void initRecyclerProduct(RecyclerView recycler) {
        mAdapterGoods = new BaseQuickAdapter<SpeedGoods, BaseViewHolder>(R.layout.rapid_sales_open_order_product
                , mPreOrderParams.getGoodsDTOs()) {
            @Override
            protected void convert(BaseViewHolder holder, SpeedGoods data) {
                // The coupon badge is shown only for goods that carry a flash ticket number.
                boolean hasCoupon = StringUtil.isNotEmpty(data.getFlashTicketNo());
                // Delete, edit fields, hint and top line are hidden, leaving the rows read-only on
                // this screen.
                holder.setGone(R.id.topLine, false)
                        .setText(R.id.number, String.valueOf(holder.getBindingAdapterPosition() + 1))
                        .setGone(R.id.delete, false)
                        .setText(R.id.productName, data.getProductName())
                        .setText(R.id.batchNo, data.getBatchNo())
                        .setText(R.id.seriesNo, data.getSeriesNo())
                        .setGone(R.id.couponImage, hasCoupon)
                        .setGone(R.id.goldWeightLayout, data.isWeightPrice())
                        .setText(R.id.goldWeight, TextStyleUtil.price(data.getGoldWeight()))
                        .setGone(R.id.goldUnitPriceLayout, data.isWeightPrice())
                        .setGone(R.id.goldUnitPriceEdit, false)
                        .setText(R.id.goldUnitPrice, TextStyleUtil.price(data.getGoldUnitPrice()))
                        .setGone(R.id.materialUnitFeeLayout, data.isWeightPrice())
                        .setGone(R.id.materialUnitFeeEdit, false)
                        .setText(R.id.materialUnitFee, TextStyleUtil.price(data.getMaterialUnitFee()))
                        .setText(R.id.tagPrice, TextStyleUtil.price(data.getTagPrice()))
                        .setGone(R.id.sellPriceEdit, false)
                        .setText(R.id.sellPrice, TextStyleUtil.price(data.getSellPrice()))
                        .setGone(R.id.hint, false)
                        .setText(R.id.subtotal, TextStyleUtil.price(data.getSubtotal()))
                        .setGone(R.id.bottomLine, (holder.getBindingAdapterPosition() < mPreOrderParams.getGoodsDTOs().size() - 1));
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(mAdapterGoods);
    }

    /**
     * 解析抹零金额输入，超过两位的小数会被删去
     */
    private BigDecimal round2(Editable s) {
        // Handles partial input while typing. Examples: "" and "." give 0, ".5" becomes 0.5, "3."
        // becomes 3.0 and "7" stays 7.
        String text = s.toString();
        if (TextUtils.isEmpty(text)) {
            //如果为""，说明没有数值
            return BigDecimal.ZERO;
        } else if (!text.contains(".")) {
            //如果没有小数点，说明是整数
            return new BigDecimal(text);
        } else if (text.equals(".")) {
            //如果为".",视为0
            return BigDecimal.ZERO;
        } else if (text.startsWith(".")) {
            //如果小数点在第一位, 前面补0
            return new BigDecimal("0" + text);
        } else if (text.endsWith(".")) {
            //如果小数点在末尾, 后面补0
            return new BigDecimal(text + "0");
        }
        //如果包含小数点,寻找小数点的位置
        int dotPos = text.indexOf(".");
        //如果小数位数大于2
        if (dotPos >= 0 && s.length() - dotPos - 1 > 2) {
            //删去第三位小数
            s.delete(dotPos + 3, dotPos + 4);
            // Example: "12.345" has its dot at 2 and a length of 6, which is 3 decimals, so index
            // 5 is deleted, giving 12.34. Deleting from the editable changes the field itself and
            // fires afterTextChanged again with the shortened text.
            return new BigDecimal(s.toString());
        }
        return new BigDecimal(text);
    }

    private void jumpSelectCoupon() {
        SelectCouponFragment fragment = new SelectCouponFragment();
        Bundle bundle = new Bundle();
        // Sends the goods and the current coupon list as JSON; the selection comes back in
        // onFragmentResult under the same request code.
        bundle.putString("series_no_model_list", JSONArray.toJSONString(mPreOrderParams.getGoodsDTOs()));
        bundle.putString("coupon_list", JSONArray.toJSONString(mCouponList));
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, 10008);
    }

    @Override
    public String getSubOrderType() {
        // Exposed through the view interface, so the presenter can read the sub order type.
        return mSubOrderType;
    }

    private boolean isGold() {
        return StringUtil.isEquals(getSubOrderType(), "investmentGold");
    }

    @Override
    public void onResponse(String msg, PreOrderResponse body) {
        toast(msg);
        // The message is always shown; the response is merged only when it carries a non-empty
        // goods list.
        if (body == null || body.getGoodsDTOs() == null || body.getGoodsDTOs().isEmpty()) return;
        mPreOrderParams.update(body);
        // Positions are looked up with indexOf because the section order differs when the
        // CouponInfo section is left out.
        mAdapter.notifyItemChanged(mAdapter.getData().indexOf(Page.ProductInfo));
        mAdapter.notifyItemChanged(mAdapter.getData().indexOf(Page.OrderInfo));
    }

    @Override
    public void generateSuccess(JSONObject jsonObj) {
        runTask(() -> {
            Bundle args = new Bundle();
            args.putString("sub_order_type", getSubOrderType());
            args.putString("previous_page", getTitle());
            args.putString("store", JSONObject.toJSONString(mPreOrderParams.getStore()));
            args.putString("qr_code_orderNo_payTotal_createDate", jsonObj.toJSONString());
            QMUIFragment fragment = null;
            // A payTotal of exactly zero, for example when coupons and rounding-off cover the
            // whole price, goes straight to the order detail. Any other amount opens the QR code
            // screen for payment.
            if (jsonObj.getBigDecimal("payTotal").compareTo(BigDecimal.ZERO) == 0) {
                fragment = new OrderDetailFragment();
            } else {
                fragment = new QRCodeFragment();
            }
            fragment.setArguments(args);
            startFragmentForResult(fragment, 10000);
        });
    }

    @Override
    public void updateActivityList(boolean isShowPicker) {
        List<ActivityInfo> activityInfoList = presenter.getActivityInfoList();
        // A new picker replaces the previous one each time the activity list arrives.
        mActivityPicker = new CustomObjectPicker<>(getContext(), new CustomObjectPicker.Callback<ActivityInfo>() {
            @Override
            public void onSelected(int index, ActivityInfo activityInfo) {
                // The choice is applied only once the activity row has been bound.
                if (mActivityType != null) {
                    mActivityType.setText(activityInfo.getPickerViewText());
                    mPreOrderParams.setActivityInfo(activityInfo);
                }
            }

            @Override
            public void onDismiss() {

            }
        }, activityInfoList);
        setDefaultActivityType();
        if (isShowPicker) {
            mActivityPicker.show();
        }
    }

    private void setDefaultActivityType() {
        List<ActivityInfo> activityInfoList = presenter.getActivityInfoList();
        // Fills in an activity only when none is chosen yet, so a user's pick survives rebinding.
        // An empty list gives a placeholder with id 0 titled "不参与活动"; otherwise the entry with id
        // 0 is used if one exists.
        if (mPreOrderParams.getActivityInfo() == null) {
            if (activityInfoList.isEmpty()) {
                ActivityInfo activityInfo = new ActivityInfo();
                activityInfo.setId(0);
                activityInfo.setActivityTitle("不参与活动");
                mPreOrderParams.setActivityInfo(activityInfo);
            } else {
                Optional<ActivityInfo> first = activityInfoList.stream().filter(a -> a.getId() == 0).findFirst();
                if (first.isPresent()) {
                    ActivityInfo activityInfo = first.get();
                    mPreOrderParams.setActivityInfo(activityInfo);
                }
            }
        }
        if (mActivityType != null && mPreOrderParams.getActivityInfo() != null) {
            mActivityType.setText(mPreOrderParams.getActivityInfo().getPickerViewText());
        }
    }

    @Override
    public void updateCouponList(List<Coupon5> body) {
        // Drops from the search results any coupon whose ticket number is already known, so
        // existing entries and their check state are kept. Example: known A and B plus a result of
        // B and C gives C, A, B.
        for (Coupon5 coupon5 : mCouponList) {
            for (Coupon5 data : body) {
                if (StringUtil.isEquals(data.getFlashTicketNo(), coupon5.getFlashTicketNo())) {
                    body.remove(data);
                    break;
                }
            }
        }
        // New coupons are put at the front of the list.
        mCouponList.addAll(0, body);
    }
}
