/*
 * Shows one consumption record's order detail, including sale, return and recovery item lists,
 * cash and coupon data and store data, and, when the presenter reports update mode, lets the user
 * pick an advisor and a team and submit them. Setup runs findView, then init, which wires
 * listeners and builds the coupon dialog in initData before asking the presenter to refresh. The
 * presenter calls back updateData to fill every section, refreshComplete to stop the spinner,
 * updateAdvise and updateTeam to build the pickers, and posResult after a submit. The advise and
 * team fields are shared between the pickers and the confirm button. currencyType, set in
 * updateData, is read by the three item adapters.
 */
package com.elritra.superadvise.ui.fragment.home.base.consume.record;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.util.AnimUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.util.dialog.CustomDialogBuilder;
import com.elritra.superadvise.data.widget.picker.CustomObjectPicker;
import com.elritra.superadvise.model.cache.CurrencyType;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.consume.record.Consume;
import com.elritra.superadvise.model.home.base.consume.record.OrderDetail;
import com.elritra.superadvise.model.home.base.consume.record.OrderDetailList;
import com.elritra.superadvise.model.home.base.consume.record.SaleRecycle;
import com.elritra.superadvise.model.home.base.consume.record.SaleReturn;
import com.elritra.superadvise.model.home.top.open.order.Advise;
import com.elritra.superadvise.model.home.top.open.order.DyCoupon;
import com.elritra.superadvise.model.home.top.open.order.Team;
import com.elritra.superadvise.presenter.fragment.home.base.consume.record.OrderDetailPresenter;
import com.elritra.superadvise.view.fragment.home.base.consume.record.IOrderDetailView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * View half of a presenter pair: the presenter owns the loaded OrderDetail, the Consume record and
 * the advisor and team lists, and this fragment only reads them through getters when told to
 * redraw.
 */
public class OrderDetailFragment extends BaseFragment<IOrderDetailView, OrderDetailPresenter> implements IOrderDetailView {

    private SwipeRefreshLayout refresh;
    private View productInfoLayout;
    private View productInfoArrow;
    private View productInfoContent;
    private View recoveryLayout, returnLayout, saleLayout, line1, line2;
    private RecyclerView recoveryRecycler, returnRecycler, saleRecycler;
    private View cashInfoLayout;
    private View cashInfoArrow;
    private View cashInfoContent;
    private TextView orderNo;
    private TextView outOrderNo;
    private TextView realName;
    private TextView mobile;
    private TextView original;
    private TextView diamondPoint;
    private TextView payAmount;
    private TextView storeRemark;
    private View mLoLifeCouponMobileLayout;
    private TextView mLoLifeCouponMobile;
    private View mLoLifeCouponDiscountLayout;
    private TextView mLoLifeCouponDiscount;
    private View storeInfoLayout;
    private View storeInfoArrow;
    private View storeInfoContent;
    private TextView userName;
    private TextView departmentPhone;
    private TextView departmentCode;
    private TextView storeName;
    private TextView adviseValue;
    private TextView teamValue;
    /**
     * Current advisor choice, set by the picker callback or by preselection in updateAdvise;
     * confirm refuses to submit while it is null.
     */
    private Advise advise = null;
    /**
     * Current team choice, set the same way as advise through the team picker or preselection in
     * updateTeam; confirm refuses to submit while it is null.
     */
    private Team team = null;
    /**
     * Built only in updateAdvise when the advisor list is non-empty; while it is null, a tap on
     * adviseValue asks the presenter for the list instead of opening a picker.
     */
    private CustomObjectPicker<Advise> advisePicker = null;
    private CustomObjectPicker<Team> teamPicker = null;
    private View confirm;
    /**
     * Resolved from the order's currency code in updateData before the adapters are created; the
     * sale, return and recovery rows read its native symbol for their price labels.
     */
    private CurrencyType currencyType;
    /**
     * Key under which posResult publishes a fragment result after a successful update.
     */
    private String mRequestKey;
    // Dialog
    private QMUIDialog dialog;
    /**
     * Created once in initData with no items; initCashInfo replaces its data with the order's
     * coupons on each data update.
     */
    private BaseQuickAdapter<DyCoupon, BaseViewHolder> dialogAdapter;

    @Override
    public void onDestroy() {
        // Pickers are created lazily, so either one may still be null here if its list never
        // arrived or was empty.
        super.onDestroy();
        if (advisePicker != null) {
            advisePicker.onDestroy();
        }
        if (teamPicker != null) {
            teamPicker.onDestroy();
        }
    }

    @Override
    public OrderDetailPresenter initPresenter() {
        // The presenter is handed the same arguments bundle this fragment was opened with.
        return new OrderDetailPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.consume_record_order_detail_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.consume_record_18);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // Bundle.getString returns null when the "requestKey" entry is missing.
        mRequestKey = arguments.getString("requestKey");
    }

    @Override
    protected void findView(View inflate) {
        super.findView(inflate);
        refresh = inflate.findViewById(R.id.refresh);
        // Sale
        productInfoLayout = inflate.findViewById(R.id.productInfoLayout);
        productInfoArrow = inflate.findViewById(R.id.productInfoArrow);
        productInfoContent = inflate.findViewById(R.id.productInfoContent);
        saleLayout = inflate.findViewById(R.id.saleLayout);
        saleRecycler = inflate.findViewById(R.id.saleRecycler);
        line1 = inflate.findViewById(R.id.line1);
        // Return
        returnLayout = inflate.findViewById(R.id.returnLayout);
        returnRecycler = inflate.findViewById(R.id.returnRecycler);
        line2 = inflate.findViewById(R.id.line2);
        // Recovery
        recoveryLayout = inflate.findViewById(R.id.recoveryLayout);
        recoveryRecycler = inflate.findViewById(R.id.recoveryRecycler);
        // Cash Info
        cashInfoLayout = inflate.findViewById(R.id.cashInfoLayout);
        cashInfoArrow = inflate.findViewById(R.id.cashInfoArrow);
        cashInfoContent = inflate.findViewById(R.id.cashInfoContent);
        orderNo = inflate.findViewById(R.id.orderNo);
        outOrderNo = inflate.findViewById(R.id.outOrderNo);
        realName = inflate.findViewById(R.id.realName);
        mobile = inflate.findViewById(R.id.mobile);
        original = inflate.findViewById(R.id.original);
        diamondPoint = inflate.findViewById(R.id.diamondPoint);
        payAmount = inflate.findViewById(R.id.payAmount);
        storeRemark = inflate.findViewById(R.id.storeRemark);
        // Store Info
        storeInfoLayout = inflate.findViewById(R.id.storeInfoLayout);
        storeInfoArrow = inflate.findViewById(R.id.storeInfoArrow);
        storeInfoContent = inflate.findViewById(R.id.storeInfoContent);
        userName = inflate.findViewById(R.id.userName);
        departmentPhone = inflate.findViewById(R.id.departmentPhone);
        departmentCode = inflate.findViewById(R.id.departmentCode);
        storeName = inflate.findViewById(R.id.storeName);
        adviseValue = inflate.findViewById(R.id.adviseValue);
        teamValue = inflate.findViewById(R.id.teamValue);
        confirm = inflate.findViewById(R.id.confirm);
        mLoLifeCouponMobileLayout = inflate.findViewById(R.id.loLifeCouponMobileLayout);
        mLoLifeCouponMobile = inflate.findViewById(R.id.loLifeCouponMobile);
        mLoLifeCouponDiscountLayout = inflate.findViewById(R.id.loLifeCouponDiscountLayout);
        mLoLifeCouponDiscount = inflate.findViewById(R.id.loLifeCouponDiscount);
        // Bottom
        if (presenter.isUpdate()) {
            inflate.findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void init(View inflate) {
        super.init(inflate);
        // Listeners and the coupon dialog must exist before the first refresh, because updateData
        // writes into dialogAdapter and the dialog's remark view.
        initData();
        // A programmatic refresh does not show the swipe spinner by itself, so it is switched on
        // here; refreshComplete switches it off.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void initData() {
        // The three collapsible sections are registered together, and the layout, arrow and
        // content arrays are matched by index.
        AnimUtil.initSwitch(
                new View[]{productInfoLayout, cashInfoLayout, storeInfoLayout},
                new View[]{productInfoArrow, cashInfoArrow, storeInfoArrow},
                new View[]{productInfoContent, cashInfoContent, storeInfoContent},
                false);
        refresh.setColorSchemeResources(R.color.color_theme);
        // A pull gesture reloads the whole order through the same presenter.refresh used at
        // startup.
        refresh.setOnRefreshListener(() -> presenter.refresh());
        // The phone fields dial whatever text they currently show, which is the value written by
        // initCashInfo and initStoreInfo.
        mobile.setOnClickListener(v -> call(mobile.getText().toString()));
        departmentPhone.setOnClickListener(v -> call(departmentPhone.getText().toString()));
        // Outside update mode the advisor field ignores taps. Without a picker the tap asks the
        // presenter for the advisor list, and updateAdvise later builds the picker; once built,
        // the same picker is reopened.
        adviseValue.setOnClickListener(v -> {
            if (!presenter.isUpdate()) {
                return;
            }
            if (advisePicker == null) {
                presenter.adviseList(true, true);
            } else {
                advisePicker.show();
            }
        });
        // Same flow as the advisor field, using teamList, updateTeam and teamPicker.
        teamValue.setOnClickListener(v -> {
            if (!presenter.isUpdate()) {
                return;
            }
            if (teamPicker == null) {
                presenter.teamList(true, true);
            } else {
                teamPicker.show();
            }
        });
        // Validation runs in a fixed order, advisor first and then team. A missing choice shows a
        // toast and returns before presenter.update, discarding the partly built JSON;
        // main_staff_id always comes from the cached UserInfo.
        confirm.setOnClickListener(v -> {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("main_staff_id", UserInfo.getCache().getUser_id());
            if (advise == null) {
                toast(R.string.open_order_81);
                return;
            }
            jsonObject.put("staff_id", advise.getPickerViewId());
            jsonObject.put("staff_name", advise.getPickerViewText());
            if (team == null) {
                toast(R.string.open_order_82);
                return;
            }
            jsonObject.put("team_id", team.getPickerViewId());
            jsonObject.put("team_name", team.getPickerViewText());
            presenter.update(jsonObject);
        });
        // The coupon dialog and its adapter are built once here and reused; initCashInfo only
        // swaps the adapter data and the remark text.
        dialog = new CustomDialogBuilder(getContext()).setLayout(R.layout.consume_record_dy_coupon_dialog).create();
        dialogAdapter = new BaseQuickAdapter<DyCoupon, BaseViewHolder>(R.layout.consume_record_dy_coupon_dialog_item) {
            @Override
            protected void convert(BaseViewHolder helper, DyCoupon item) {
                // Each coupon row shows title and value pairs built by getText; the usage count is
                // the constant 1, which agrees with the summary in initCashInfo that counts
                // coupons by list size.
                helper.setText(R.id.platformName, item.getPlatformText())
                        .setText(R.id.couponName, item.getCouponName())
                        .setText(R.id.payTotal, getText("公司实收", item.getPayTotalText()))
                        .setText(R.id.discountAmount, getText("抵扣金额", item.getDiscountText()))
                        .setText(R.id.number, getText("使用数量", "1"));
            }
        };
        // The recycler belongs to the dialog's layout, so it is looked up through the dialog and
        // not through the fragment view.
        RecyclerView recyclerDialog = dialog.findViewById(R.id.recyclerDialog);
        int dp10 = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int dp12 = getResources().getDimensionPixelSize(R.dimen.dp_12);
        int dp18 = getResources().getDimensionPixelSize(R.dimen.dp_18);
        recyclerDialog.addItemDecoration(new CustomItemDecoration(dp18, dp10, dp12));
        recyclerDialog.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerDialog.setAdapter(dialogAdapter);
        // This confirm id belongs to the dialog layout and only dismisses the dialog; it is a
        // different view from the fragment's confirm field.
        dialog.findViewById(R.id.confirm).setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Null and empty strings both fall back to the consume_record_39 placeholder, so every notNull
     * field in the item rows shows some text.
     */
    private String notNull(String value) {
        return TextUtils.isEmpty(value) ? getString(R.string.consume_record_39) : value;
    }

    @Override
    public void updateData() {
        // currencyType must be set before initRecycler, because the adapters read it every time
        // they bind a row.
        OrderDetail data = presenter.getOrderDetail();
        currencyType = CurrencyType.getByCurrencyCode(data.getCurrency_code());
        initRecycler(data.getList());
        initCashInfo(data);
        initStoreInfo(data);
    }

    /**
     * Joins title and value with one space, so "抵扣金额" and "10" give "抵扣金额 10", then passes the
     * whole text and the value part to TextStyleUtil.setTextColor with text_black.
     */
    private SpannableString getText(String title, String value) {
        String text = title + " " + value;
        return TextStyleUtil.setTextColor(text, value, R.color.text_black, getContext());
    }

    /**
     * Return and recovery rows come only from the first sale item's sale_behavior; later entries
     * are not consulted. With 2 sale rows, 1 return and 0 recoveries, the sale header, line1 and
     * the return header are visible while line2 and the recovery header are gone.
     */
    private void initRecycler(List<OrderDetailList> list) {
        List<SaleReturn> saleReturns = new ArrayList<>();
        List<SaleRecycle> saleRecycles = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            OrderDetailList obj = list.get(0);
            // The sale_behavior getters may hand back null lists, which is why the sizes below and
            // the init methods check for null again.
            if (obj != null && obj.getSale_behavior() != null) {
                saleReturns = obj.getSale_behavior().getSale_return();
                saleRecycles = obj.getSale_behavior().getSale_recycle();
            }
        }
        int saleSize = list == null ? 0 : list.size();
        int returnSize = saleReturns == null ? 0 : saleReturns.size();
        int recoverySize = saleRecycles == null ? 0 : saleRecycles.size();
        // 销售列表标题
        saleLayout.setVisibility(saleSize > 0 ? View.VISIBLE : View.GONE);
        // 销售与退货之间的分割线
        line1.setVisibility(saleSize > 0 && returnSize > 0 ? View.VISIBLE : View.GONE);
        // 退货列表标题
        returnLayout.setVisibility(returnSize > 0 ? View.VISIBLE : View.GONE);
        // 退货与回收之间的分割线
        line2.setVisibility(returnSize > 0 && recoverySize > 0 ? View.VISIBLE : View.GONE);
        // 回收列表标题
        recoveryLayout.setVisibility(recoverySize > 0 ? View.VISIBLE : View.GONE);
        // Each init method returns early on a null or empty list, so that recycler gets no new
        // adapter on this update.
        initSale(list);
        initReturn(saleReturns);
        initRecovery(saleRecycles);
        // Each section is opened with AnimUtil.open only after its views have been filled.
        AnimUtil.open(productInfoLayout, productInfoArrow, productInfoContent);
    }

    private void initSale(List<OrderDetailList> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        BaseQuickAdapter<OrderDetailList, BaseViewHolder> adapter = new BaseQuickAdapter<OrderDetailList, BaseViewHolder>(R.layout.consume_record_order_detail_item_sale, list) {
            @Override
            protected void convert(BaseViewHolder helper, OrderDetailList item) {
                // Row numbers are the 1-based binding position. productStatus gets a true flag
                // exactly when the status equals "退款". original is set through notNull here, but
                // the original branch further down then overrides its text and visibility.
                helper.loadCache(R.id.image, MyBuild.imageUrl(item.getCompanyno()), R.mipmap.default_image)
                        .setText(R.id.number, String.valueOf(helper.getBindingAdapterPosition() + 1))
                        .setGone(R.id.productStatus, "退款".equals(item.getProduct_status()))
                        .setText(R.id.productName, notNull(item.getProduct_name()))
                        .setText(R.id.productType, notNull(item.getGoods_type()))
                        .setText(R.id.productCode, notNull(item.getProduct_code()))
                        .setText(R.id.weight, notNull(item.getWeight()))
                        .setText(R.id.karat, notNull(item.getKarat()))
                        .setText(R.id.labourPriceLabel, replaceSymbolNative(R.string.open_order_20, currencyType.getSymbol_native()))
                        .setText(R.id.labourPrice, notNull(item.getLabour_price()))
                        .setText(R.id.productTagPriceLabel, replaceSymbolNative(R.string.open_order_21, currencyType.getSymbol_native()))
                        .setText(R.id.productTagPrice, notNull(item.getProduct_tag_price()))
                        .setText(R.id.productSellPriceLabel, replaceSymbolNative(R.string.open_order_25, currencyType.getSymbol_native()))
                        .setText(R.id.productSellPrice, notNull(item.getProduct_sell_price()))
                        .setText(R.id.productPayPriceLabel, replaceSymbolNative(R.string.consume_record_23, currencyType.getSymbol_native()))
                        .setText(R.id.productPayPrice, notNull(item.getProduct_pay_price()))
                        .setText(R.id.original, notNull(item.getOriginal()))
                        .setText(R.id.diamondPoint, notNull(item.getDiamondPoint()));
                // Each amount below is shown only when it is greater than zero
                if (!StringUtil.isEmpty(item.getMember_amount()) && new BigDecimal(item.getMember_amount()).compareTo(BigDecimal.ZERO) > 0) {
                    // Each amount string must parse as a decimal for the BigDecimal constructor;
                    // "0.00" compares equal to zero and is hidden, while "12.5" is shown with its
                    // raw text, not reformatted.
                    helper.setText(R.id.memberAmount, item.getMember_amount())
                            .setGone(R.id.memberAmount, true)
                            .setGone(R.id.memberAmountLabel, true);
                } else {
                    helper.setGone(R.id.memberAmount, false)
                            .setGone(R.id.memberAmountLabel, false);
                }
                if (!StringUtil.isEmpty(item.getPoint_amount()) && new BigDecimal(item.getPoint_amount()).compareTo(BigDecimal.ZERO) > 0) {
                    helper.setText(R.id.pointAmount, item.getPoint_amount())
                            .setGone(R.id.pointAmount, true)
                            .setGone(R.id.pointAmountLabel, true);
                } else {
                    helper.setGone(R.id.pointAmount, false)
                            .setGone(R.id.pointAmountLabel, false);
                }
                if (!StringUtil.isEmpty(item.getPoint_store_amount()) && new BigDecimal(item.getPoint_store_amount()).compareTo(BigDecimal.ZERO) > 0) {
                    helper.setText(R.id.pointStoreAmount, item.getPoint_store_amount())
                            .setGone(R.id.pointStoreAmount, true)
                            .setGone(R.id.pointStoreAmountLabel, true);
                } else {
                    helper.setGone(R.id.pointStoreAmount, false)
                            .setGone(R.id.pointStoreAmountLabel, false);
                }
                if (!StringUtil.isEmpty(item.getCoupon_amount()) && new BigDecimal(item.getCoupon_amount()).compareTo(BigDecimal.ZERO) > 0) {
                    helper.setText(R.id.couponAmount, item.getCoupon_amount())
                            .setGone(R.id.couponAmount, true)
                            .setGone(R.id.couponAmountLabel, true);
                } else {
                    helper.setGone(R.id.couponAmount, false)
                            .setGone(R.id.couponAmountLabel, false);
                }
                // This repeats the original value set in the chain above. An empty string or "0"
                // hides both the value and its label, so the notNull placeholder never stays
                // visible for this field.
                if (!StringUtil.isEmpty(item.getOriginal()) && new BigDecimal(item.getOriginal()).compareTo(BigDecimal.ZERO) > 0) {
                    helper.setText(R.id.original, item.getOriginal())
                            .setGone(R.id.original, true)
                            .setGone(R.id.originalLabel, true);
                } else {
                    helper.setGone(R.id.original, false)
                            .setGone(R.id.originalLabel, false);
                }
                if (!StringUtil.isEmpty(item.getAddPointStoreValue()) && new BigDecimal(item.getAddPointStoreValue()).compareTo(BigDecimal.ZERO) > 0) {
                    helper.setText(R.id.pointStoreValue, item.getAddPointStoreValue())
                            .setGone(R.id.pointStoreValue, true)
                            .setGone(R.id.pointStoreLabel, true);
                } else {
                    helper.setGone(R.id.pointStoreValue, false)
                            .setGone(R.id.pointStoreLabel, false);
                }
            }
        };
        // Nested scrolling is turned off so the list moves with the enclosing page instead of
        // scrolling on its own.
        saleRecycler.setNestedScrollingEnabled(false);
        saleRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        saleRecycler.setAdapter(adapter);
    }

    private void initReturn(List<SaleReturn> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        BaseQuickAdapter<SaleReturn, BaseViewHolder> adapter = new BaseQuickAdapter<SaleReturn, BaseViewHolder>(R.layout.consume_record_order_detail_item_return, list) {
            @Override
            protected void convert(BaseViewHolder helper, SaleReturn item) {
                // Return rows pass a null image URL, leaving default_image as the only image
                // source supplied; the price labels reuse the same currency substitution as the
                // sale rows.
                helper.loadCache(R.id.image, null, R.mipmap.default_image)
                        .setText(R.id.number, String.valueOf(helper.getBindingAdapterPosition() + 1))
                        .setText(R.id.productName, notNull(item.getProduct_name()))
                        .setText(R.id.type, notNull(item.getType()))
                        .setText(R.id.productCode, notNull(item.getProduct_code()))
                        .setText(R.id.weight, notNull(item.getWeight()))
                        .setText(R.id.karat, notNull(item.getKarat()))
                        .setText(R.id.maxDiscountLabel, replaceSymbolNative(R.string.open_order_20, currencyType.getSymbol_native()))
                        .setText(R.id.maxDiscount, notNull(item.getMax_discount()))
                        .setText(R.id.productTagPriceLabel, replaceSymbolNative(R.string.open_order_21, currencyType.getSymbol_native()))
                        .setText(R.id.productTagPrice, notNull(item.getProduct_tag_price()))
                        .setText(R.id.oldPayPriceLabel, replaceSymbolNative(R.string.open_order_122, currencyType.getSymbol_native()))
                        .setText(R.id.oldPayPrice, notNull(item.getOld_pay_price()))
                        .setText(R.id.depreciatedPriceLabel, replaceSymbolNative(R.string.open_order_123, currencyType.getSymbol_native()))
                        .setText(R.id.depreciatedPrice, notNull(item.getDepreciated_price()));
            }
        };
        returnRecycler.setNestedScrollingEnabled(false);
        returnRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        returnRecycler.setAdapter(adapter);
    }

    private void initRecovery(List<SaleRecycle> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        BaseQuickAdapter<SaleRecycle, BaseViewHolder> adapter = new BaseQuickAdapter<SaleRecycle, BaseViewHolder>(R.layout.consume_record_order_detail_item_recovery, list) {
            @Override
            protected void convert(BaseViewHolder helper, SaleRecycle item) {
                // Recovery rows carry no image; numbering is the 1-based binding position, as in
                // the other two lists.
                helper.setText(R.id.number, String.valueOf(helper.getBindingAdapterPosition() + 1))
                        .setText(R.id.purity, notNull(item.getPurity()))
                        .setText(R.id.brand, notNull(item.getBrand()))
                        .setText(R.id.weight, notNull(item.getWeight()))
                        .setText(R.id.loss, notNull(item.getLoss()))
                        .setText(R.id.unitPriceLabel, replaceSymbolNative(R.string.open_order_24, currencyType.getSymbol_native()))
                        .setText(R.id.unitPrice, notNull(item.getUnit_price()))
                        .setText(R.id.refundPriceLabel, replaceSymbolNative(R.string.open_order_37, currencyType.getSymbol_native()))
                        .setText(R.id.refundPrice, notNull(item.getRefund_price()));
            }
        };
        recoveryRecycler.setNestedScrollingEnabled(false);
        recoveryRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recoveryRecycler.setAdapter(adapter);
    }

    private void initCashInfo(OrderDetail data) {
        // The order number comes from the presenter's Consume record, while every other field in
        // this section comes from the OrderDetail.
        orderNo.setText(presenter.getConsume().getOrderNo());
        outOrderNo.setText(data.getOut_orderno());
        realName.setText(data.getRealname());
        mobile.setText(data.getMobile());
        original.setText(data.getSubOriginal());
        diamondPoint.setText(data.getSubDiamondPoint());
        payAmount.setText(data.getPay_amount());
        storeRemark.setText(data.getStore_remark());
        // 优惠券信息
        if (data.getLoLifeCouponDTOs().isEmpty()) {
            // With no coupons both coupon rows are hidden and the dialog keeps whatever data it
            // last held.
            mLoLifeCouponMobileLayout.setVisibility(View.GONE);
            mLoLifeCouponDiscountLayout.setVisibility(View.GONE);
        } else {
            mLoLifeCouponMobileLayout.setVisibility(View.VISIBLE);
            mLoLifeCouponDiscountLayout.setVisibility(View.VISIBLE);
            mLoLifeCouponMobile.setText(data.getVerifierMobile());
            // The price is followed by three spaces and "查看详情"; only that trailing phrase is
            // passed to setTextColor with color_theme, and a tap anywhere on the view opens the
            // dialog.
            String discount = TextStyleUtil.price(data.getLoLifeCouponDiscount()) + "   查看详情";
            String p = "查看详情";
            mLoLifeCouponDiscount.setText(TextStyleUtil.setTextColor(discount, p, R.color.color_theme, getContext()));
            mLoLifeCouponDiscount.setOnClickListener(v -> dialog.show());
            // Totals are summed with BigDecimal. Coupons with pay totals 50 and 30 and discounts
            // 20 and 10 give 80 and 30, which TextStyleUtil.price formats into the summary along
            // with the count 2 taken from the list size.
            BigDecimal payTotal = BigDecimal.ZERO, discountAmount = BigDecimal.ZERO;
            for (DyCoupon coupon : data.getLoLifeCouponDTOs()) {
                payTotal = payTotal.add(coupon.getPayTotal());
                discountAmount = discountAmount.add(coupon.getDiscountAmount());
            }
            String text = "合计：使用" + data.getLoLifeCouponDTOs().size() + "张优惠券；"
                    + "公司实收" + TextStyleUtil.price(payTotal) + "元；"
                    + "抵扣金额" + TextStyleUtil.price(discountAmount) + "元";
            TextView remark = dialog.findViewById(R.id.remark);
            remark.setText(text);
            // setNewData replaces the dialog rows with this order's coupons, so a repeated refresh
            // does not append duplicates.
            dialogAdapter.setNewData(data.getLoLifeCouponDTOs());
        }
        AnimUtil.open(cashInfoLayout, cashInfoArrow, cashInfoContent);
    }

    private void initStoreInfo(OrderDetail data) {
        // Store fields are written as received, without the notNull placeholder used in the item
        // rows.
        userName.setText(data.getUser_name());
        departmentPhone.setText(data.getDepartment_phone());
        departmentCode.setText(data.getDepartment_code());
        storeName.setText(data.getStore_name());
        AnimUtil.open(storeInfoLayout, storeInfoArrow, storeInfoContent);
    }

    @Override
    public void refreshComplete() {
        // Called by the presenter when loading ends; in this class it is the only place the
        // spinner started by init, a pull gesture or posResult is switched off.
        refresh.setRefreshing(false);
    }

    @Override
    public void updateAdvise(boolean isShow) {
        // Runs each time the advisor list arrives. An empty list switches the hint to
        // open_order_85 and removes the dropdown arrow, and the arrow also stays off outside
        // update mode. A non-empty list gets a new picker that replaces any earlier one.
        List<Advise> adviseList = presenter.getAdviseList();
        boolean isEmpty = adviseList.isEmpty();
        adviseValue.setHint(isEmpty ? R.string.open_order_85 : R.string.open_order_81);
        adviseValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, isEmpty || !presenter.isUpdate() ? 0 : R.mipmap.arrow_gray_bottom, 0);
        if (!adviseList.isEmpty()) {
            advisePicker = new CustomObjectPicker<>(getActivity(), new CustomObjectPicker.Callback<Advise>() {
                @Override
                public void onSelected(int position, Advise data) {
                    advise = data;
                    adviseValue.setText(data.getPickerViewText());
                }

                @Override
                public void onDismiss() {
                }
            }, adviseList);
            Consume consume = presenter.getConsume();
            // Preselects the advisor whose picker id equals the record's staff id, so confirming
            // without touching the picker resubmits the current value. If nothing matches, advise
            // keeps its previous value. An exception while matching, such as one from a null
            // picker id, is logged and the picker keeps no preselection.
            try {
                String subAdviseValue = consume.getStaffId();
                for (int i = 0; i < adviseList.size(); i++) {
                    Advise metaData = adviseList.get(i);
                    if (metaData.getPickerViewId().equals(subAdviseValue)) {
                        advisePicker.setSelectedNumber(i);
                        advise = adviseList.get(i);
                        adviseValue.setText(advise.getPickerViewText());
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e("OrderDetailFragment", "updateAdvise", e);
            }
            // With isShow true the new picker opens at once; otherwise it waits for the next tap
            // on adviseValue, which reuses it.
            if (isShow) {
                advisePicker.show();
            }
        }
    }

    @Override
    public void updateTeam(boolean isShow) {
        // Mirrors updateAdvise for teams: the hint is open_order_87 when the list is empty and
        // open_order_82 otherwise, and preselection matches the record's team id.
        List<Team> teamList = presenter.getTeamList();
        boolean isEmpty = teamList.isEmpty();
        teamValue.setHint(isEmpty ? R.string.open_order_87 : R.string.open_order_82);
        teamValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, isEmpty || !presenter.isUpdate() ? 0 : R.mipmap.arrow_gray_bottom, 0);
        if (!isEmpty) {
            teamPicker = new CustomObjectPicker<>(getActivity(), new CustomObjectPicker.Callback<Team>() {
                @Override
                public void onSelected(int position, Team data) {
                    team = data;
                    teamValue.setText(data.getPickerViewText());
                }

                @Override
                public void onDismiss() {
                }
            }, teamList);
            Consume consume = presenter.getConsume();
            // An exception while matching, such as one from a null picker id, is logged, and team
            // keeps its previous value.
            try {
                String subTeamValue = consume.getTeamId();
                for (int i = 0; i < teamList.size(); i++) {
                    Team metaData = teamList.get(i);
                    if (metaData.getPickerViewId().equals(subTeamValue)) {
                        teamPicker.setSelectedNumber(i);
                        team = teamList.get(i);
                        teamValue.setText(team.getPickerViewText());
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e("OrderDetailFragment", "updateTeam", e);
            }
            // With isShow true the picker opens at once; otherwise it waits for the next tap on
            // teamValue.
            if (isShow) {
                teamPicker.show();
            }
        }
    }

    @Override
    public void posResult(boolean isSuccess, String message) {
        // The message is toasted whether or not the update succeeded. On success the spinner is
        // shown and an empty result bundle is published under mRequestKey, so the fragment
        // listening on that key learns of the change.
        toast(message);
        if (isSuccess) {
            refresh.setRefreshing(true);
            getParentFragmentManager().setFragmentResult(mRequestKey, new Bundle());
        }
    }

}
