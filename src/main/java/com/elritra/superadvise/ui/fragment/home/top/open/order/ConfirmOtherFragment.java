/*
 * Shows an order confirmation screen with lists of sold, returned and recovered items, coupon,
 * advise and team pickers, running totals and a payment method, and then submits the order. init
 * binds the views and builds the adapters and pickers in initData before it asks the presenter for
 * advise, team and pre-order data, because the presenter's callbacks (updateAdvise, updateTeam,
 * preSuccess) write into those pickers and adapters. Several views keep state in their tags, and
 * the IConfirmOtherView getters read it back for the presenter. Results from the scan screen and
 * from PayMethodFragment arrive through onFragmentResult, and success moves on to SuccessFragment.
 */
package com.elritra.superadvise.ui.fragment.home.top.open.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.cache.AreaCode;
import com.elritra.superadvise.model.cache.CurrencyType;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.model.home.top.open.order.Advise;
import com.elritra.superadvise.model.home.top.open.order.Coupon;
import com.elritra.superadvise.model.home.top.open.order.PreResponse;
import com.elritra.superadvise.model.home.top.open.order.Product;
import com.elritra.superadvise.model.home.top.open.order.ProductData;
import com.elritra.superadvise.model.home.top.open.order.RecoveryData;
import com.elritra.superadvise.model.home.top.open.order.Team;
import com.elritra.superadvise.presenter.fragment.home.top.open.order.ConfirmOtherPresenter;
import com.elritra.superadvise.view.fragment.home.top.open.order.IConfirmOtherView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Acts as the view half of the presenter pair: the presenter pulls user input through getters such
 * as mobile(), payMethod() and couponCode(), and pushes results back through updateAdvise,
 * updateTeam, preSuccess and success.
 */
public class ConfirmOtherFragment extends BaseFragment<IConfirmOtherView, ConfirmOtherPresenter> implements IConfirmOtherView {
    private View scan;
    private EditText mobile;
    private View search;
    private TextView hint;

    private RecyclerView saleRecycler;
    private BaseQuickAdapter<ProductData, BaseViewHolder> saleAdapter;

    private View cancelLayout;
    private RecyclerView cancelRecycler;
    private BaseQuickAdapter<ProductData, BaseViewHolder> cancelAdapter;

    private View recoveryLayout;
    private RecyclerView recoveryRecycler;
    private BaseQuickAdapter<RecoveryData, BaseViewHolder> recoveryAdapter;

    private View discountExplain;
    private View discountContent;
    private RadioGroup couponGroup;

    private View couponLayout;
    /**
     * Its tag holds the chosen coupon code as a String, or null when no coupon is picked;
     * couponCode() returns that tag.
     */
    private TextView couponValue;
    private OptionsPickerView<Coupon> couponPicker;

    private TextView memberUseCode;

    /**
     * Its tag holds the selected Advise object, which adviseValue() hands to the presenter; the
     * text only shows the staff name.
     */
    private TextView adviseValue;
    private OptionsPickerView<Advise> advisePicker;

    /**
     * Its tag holds the selected Team object, read back by teamValue().
     */
    private TextView teamValue;
    private OptionsPickerView<Team> teamPicker;

    private TextView totalAmount;

    private View cancelAmountLayout;
    private TextView cancelAmount;

    private View recoveryAmountLayout;
    private TextView recoveryAmount;
    
    private View couponAmountLayout;
    private TextView couponAmount;

    private TextView payAmount;

    /**
     * Besides the method text, its tag holds the amount string the method was chosen for.
     * preSuccess compares that string with the latest pay amount to tell whether the choice still
     * fits.
     */
    private TextView payMethod;
    /**
     * Its tag always holds a BigDecimal odd amount: it starts at zero in initData and is replaced
     * in onFragmentResult and preSuccess. oddAmount() casts it without a null check.
     */
    private TextView oddAmount;
    private View oddAmountLayout;

    private QMUIRoundButton confirm;
    /**
     * Supplies the currency symbol that every price label and priceText use, so changing it means
     * the lists must be rebound.
     */
    private CurrencyType selectCurrencyType;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes any picker that is still open at once, so that none stays on screen after the
        // fragment is destroyed.
        if (couponPicker != null) {
            couponPicker.dismissImmediately();
        }

        if (advisePicker != null) {
            advisePicker.dismissImmediately();
        }

        if (teamPicker != null) {
            teamPicker.dismissImmediately();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data != null) {
            // 10003 is the request code passed to jumpScanFragment. A scanned code is handed to
            // the presenter, which fetches the member and answers through updateMember.
            if (requestCode == 10003 && resultCode == 20000) {
                presenter.memberDetail(data.getStringExtra("scan_result"));
            } else if (requestCode == 10000 && resultCode == 20000) {
                // With no pay amount from the presenter, a split cannot be applied, so the user
                // gets a toast and nothing is stored.
                if (presenter.getPreResponse().getPay_amount() == null) {
                    toast(R.string.open_order_66);
                } else {
                    payMethod.setText(data.getStringExtra("pay_method_method"));
                    payMethod.setTag(data.getStringExtra("pay_method_amount"));

                    String oddAmountStr = data.getStringExtra("pay_method_odd");
                    // An empty or missing odd string counts as zero. For example, pay amount 100
                    // and odd "20" show "100 - 20" as 80.00, and the odd row becomes visible
                    // because 20 is not zero.
                    BigDecimal odd = TextUtils.isEmpty(oddAmountStr) ? BigDecimal.ZERO : new BigDecimal(oddAmountStr);
                    oddAmount.setTag(odd);
                    oddAmount.setText(priceText(presenter.getPreResponse().getPay_amount().subtract(odd)));
                    oddAmountLayout.setVisibility(odd.compareTo(BigDecimal.ZERO) == 0 ? View.GONE : View.VISIBLE);
                }
            }
        }
    }

    @Override
    public ConfirmOtherPresenter initPresenter() {
        // The presenter is built from the fragment arguments, which supply the sale, cancel and
        // recovery data read in initData.
        return new ConfirmOtherPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.open_order_confirm_other_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.open_order_60);
    }
    
    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        // The false flag asks for the lists without opening a picker afterwards. A tap on an empty
        // field later passes true, so updateAdvise or updateTeam shows the picker once the data
        // arrives.
        presenter.adviseList(false);
        presenter.teamList(false);
        presenter.search();
    }

    private void findViewById(View view) {
        scan = view.findViewById(R.id.scan);

        mobile = view.findViewById(R.id.mobile);
        search = view.findViewById(R.id.search);
        hint = view.findViewById(R.id.hint);
        // areaCodeView is used by mobile() and setAreaMobilePicker to combine the area code with
        // the typed number.
        areaCodeView = view.findViewById(R.id.areaCode);


        saleRecycler = view.findViewById(R.id.saleRecycler);

        cancelLayout = view.findViewById(R.id.cancelLayout);
        cancelRecycler = view.findViewById(R.id.cancelRecycler);

        recoveryLayout = view.findViewById(R.id.recoveryLayout);
        recoveryRecycler = view.findViewById(R.id.recoveryRecycler);

        discountExplain = view.findViewById(R.id.discountExplain);
        discountContent = view.findViewById(R.id.discountContent);
        couponGroup = view.findViewById(R.id.couponGroup);

        couponLayout = view.findViewById(R.id.couponLayout);
        couponValue = view.findViewById(R.id.couponValue);

        memberUseCode = view.findViewById(R.id.memberUseCode);

        adviseValue = view.findViewById(R.id.adviseValue);
        teamValue = view.findViewById(R.id.teamValue);

        totalAmount = view.findViewById(R.id.totalAmount);
        cancelAmountLayout = view.findViewById(R.id.cancelAmountLayout);
        cancelAmount = view.findViewById(R.id.cancelAmount);
        recoveryAmountLayout = view.findViewById(R.id.recoveryAmountLayout);
        recoveryAmount = view.findViewById(R.id.recoveryAmount);
        couponAmountLayout = view.findViewById(R.id.couponAmountLayout);
        couponAmount = view.findViewById(R.id.couponAmount);
        oddAmountLayout = view.findViewById(R.id.oddAmountLayout);
        oddAmount = view.findViewById(R.id.oddAmount);
        payAmount = view.findViewById(R.id.payAmount);
    
        // The currency row is hidden when iCurrencyType is set. In that case preSuccess also
        // leaves selectCurrencyType at its default instead of taking the response's currency.
        view.findViewById(R.id.currencyTypeLayout).setVisibility(iCurrencyType ? View.GONE : View.VISIBLE);
        currencyTypeView = view.findViewById(R.id.currencyType);
        payMethod = view.findViewById(R.id.payMethod);
        confirm = view.findViewById(R.id.confirm);
    }

    private void initData() {
        //扫描
        scan.setOnClickListener(v -> jumpScanFragment(10003));
        //手机号
        setAreaMobilePicker();
        //搜索
        search.setOnClickListener(v -> presenter.search());
        //回车搜索
        mobile.setOnEditorActionListener((v, actionId, event) -> {
            presenter.search();
            return true;
        });
        hint.setText(R.string.open_order_67);
        // Must be set before the adapters bind rows, because each label below reads the currency
        // symbol from it.
        selectCurrencyType = CurrencyType.getDefaultCurrencyType();
        //销售列表
        List<ProductData> saleData = presenter.getSaleData();
        saleAdapter = new BaseQuickAdapter<ProductData, BaseViewHolder>(R.layout.open_order_confirm_item, saleData) {
            @Override
            protected void convert(BaseViewHolder helper, ProductData item) {
                Product product = item.getProduct();
                // The row number is the adapter position plus one. The fee, metal weight and unit
                // price rows take their visibility flag from product.isSj(), and the depreciated
                // price row gets false, since a sale row has no depreciated price.
                helper.loadCache(R.id.image, product.image(), R.mipmap.default_image)
                        .setText(R.id.index, String.valueOf(helper.getAdapterPosition() + 1))
                        .setText(R.id.productName, product.getGoldStoneName())
                        .setText(R.id.productType, product.getGoodsTypeName())
                        .setText(R.id.charg, product.getGoodsBarcode())
                        .setText(R.id.gskh, product.getCompanyNo())
                        .setText(R.id.bqjgLabel, replaceSymbolNative(R.string.open_order_21, selectCurrencyType.getSymbol_native()))
                        .setText(R.id.bqjg,
                                product.getLabelPrice())
                        .setText(R.id.salesLabel, replaceSymbolNative(R.string.open_order_25, selectCurrencyType.getSymbol_native()))
                        .setText(R.id.sales,
                                product.getSales())
                        .setText(R.id.gfLabel, replaceSymbolNative(R.string.open_order_20, selectCurrencyType.getSymbol_native()))
                        .setText(R.id.gf,
                                product.getMaterial_fee())
                        .setGone(R.id.gfLayout, product.isSj())
                        .setText(R.id.metalWeight,
                                product.getMetal_weight())
                        .setGone(R.id.metalWeightLayout, product.isSj())
                        .setText(R.id.unitPriceLabel, replaceSymbolNative(R.string.open_order_24, selectCurrencyType.getSymbol_native()))
                        .setText(R.id.unitPrice,
                                product.getUnit_price())
                        .setGone(R.id.unitPriceLayout, product.isSj())
                        .setGone(R.id.depreciatedPriceLayout, false);
            }
        };
        // Nested scrolling is turned off so the list scrolls with the page around it instead of on
        // its own.
        saleRecycler.setNestedScrollingEnabled(false);
        saleRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // A 10dp gap is used as item spacing for all three lists.
        int decoration = getResources().getDimensionPixelSize(R.dimen.dp_10);
        saleRecycler.addItemDecoration(new CustomItemDecoration(0, decoration, decoration));
        saleRecycler.setAdapter(saleAdapter);

        //退货列表
        List<ProductData> cancelData = presenter.getCancelData();
        // The returns section is shown only when the presenter supplied cancelled items.
        cancelLayout.setVisibility(cancelData.isEmpty() ? View.GONE : View.VISIBLE);
        cancelAdapter = new BaseQuickAdapter<ProductData, BaseViewHolder>(R.layout.open_order_confirm_item, cancelData) {
            @Override
            protected void convert(BaseViewHolder helper, ProductData item) {
                Product product = item.getProduct();
                // Uses the same item layout as the sale list, but passes false for the metal
                // weight and unit price rows and fills the depreciated price row instead.
                helper.loadCache(R.id.image, product.image(), R.mipmap.default_image)
                        .setText(R.id.index, String.valueOf(helper.getAdapterPosition() + 1))
                        .setText(R.id.productName, product.getGoldStoneName())
                        .setText(R.id.productType, product.getGoodsTypeName())
                        .setText(R.id.charg, product.getGoodsBarcode())
                        .setText(R.id.gskh, product.getCompanyNo())
                        .setText(R.id.bqjgLabel, replaceSymbolNative(R.string.open_order_21, selectCurrencyType.getSymbol_native()))
                        .setText(R.id.bqjg,
                                product.getLabelPrice())
                        .setText(R.id.salesLabel, replaceSymbolNative(R.string.open_order_25, selectCurrencyType.getSymbol_native()))
                        .setText(R.id.sales,
                                product.getSales())
                        .setText(R.id.gfLabel, replaceSymbolNative(R.string.open_order_20, selectCurrencyType.getSymbol_native()))
                        .setText(R.id.gf,
                                product.getMaterial_fee())
                        .setGone(R.id.gfLayout, product.isSj())
                        .setGone(R.id.metalWeightLayout, false)
                        .setGone(R.id.unitPriceLayout, false)
                        .setText(R.id.depreciatedPriceLabel, replaceSymbolNative(R.string.open_order_22, selectCurrencyType.getSymbol_native()))
                        .setText(R.id.depreciatedPrice,
                                product.getDepreciated_price());
            }
        };
        cancelRecycler.setNestedScrollingEnabled(false);
        cancelRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        cancelRecycler.addItemDecoration(new CustomItemDecoration(0, decoration, decoration));
        cancelRecycler.setAdapter(cancelAdapter);

        //回收列表
        List<RecoveryData> recoveryData = presenter.getRecoveryData();
        recoveryLayout.setVisibility(recoveryData.isEmpty() ? View.GONE : View.VISIBLE);
        recoveryAdapter = new BaseQuickAdapter<RecoveryData, BaseViewHolder>(R.layout.open_order_confirm_item_recovery,
                recoveryData) {
            @Override
            protected void convert(BaseViewHolder helper, RecoveryData item) {
                // Weight, loss, unit price and offset value are BigDecimal-like values printed
                // with toString, so they appear without the two-decimal rounding that priceText
                // applies.
                helper.setText(R.id.index, String.valueOf(helper.getAdapterPosition() + 1))
                        .setText(R.id.condition, item.getCondition())
                        .setText(R.id.type, item.getType())
                        .setText(R.id.weight, item.getWeight().toString())
                        .setText(R.id.loss, item.getLoss().toString())
                        .setText(R.id.unitPriceLabel, replaceSymbolNative(R.string.open_order_24, selectCurrencyType.getSymbol_native()))
                        .setText(R.id.unitPrice, item.getUnitPrice().toString())
                        .setText(R.id.offsetValueLabel, replaceSymbolNative(R.string.open_order_37, selectCurrencyType.getSymbol_native()))
                        .setText(R.id.offsetValue, item.getOffsetValue().toString());
            }
        };
        recoveryRecycler.setNestedScrollingEnabled(false);
        recoveryRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recoveryRecycler.addItemDecoration(new CustomItemDecoration(0, decoration, decoration));
        recoveryRecycler.setAdapter(recoveryAdapter);

        // Stays hidden until preSuccess reports whether a discount applies to this order.
        discountContent.setVisibility(View.GONE);
        discountExplain.setOnClickListener(v -> new DialogUtil(getContext()).init(R.layout.open_order_explain_dialog));
        // Fires for both user taps and the programmatic check in preSuccess, so the coupon row
        // always follows the radio state.
        couponGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.useCoupon) {
                couponLayout.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.unusedCoupon) {
                couponLayout.setVisibility(View.GONE);
            }
        });
        // Click listeners, unlike the checked-change listener, fire only on user taps. As a result
        // the presenter recomputes the discount only when the user changes the choice, not when
        // preSuccess restores it.
        couponGroup.findViewById(R.id.useCoupon).setOnClickListener(v -> presenter.useDiscount());
        couponGroup.findViewById(R.id.unusedCoupon).setOnClickListener(v -> presenter.useDiscount());

        //优惠列表
        couponPicker = new OptionsPickerBuilder(getContext(), (options1, options2, options3, v) -> {
            // options1 indexes the presenter's coupon list, which is the same list handed to
            // setPicker in preSuccess, so the index lines up with the entry shown.
            Coupon coupon = presenter.getCouponList().get(options1);
            couponValue.setTag(coupon.getCoupon_code());
            couponValue.setText(coupon.getPickerViewText());
            presenter.useDiscount();
        }).build();
        couponValue.setOnClickListener(v -> {
            // With no coupons, the picker has nothing loaded, so the tap is ignored.
            if (presenter.getCouponList().isEmpty()) return;
            couponPicker.show();
        });

        //导购列表
        advisePicker = new OptionsPickerBuilder(getContext(), (options1, options2, options3, v) ->
                presenter.selectAdvise(presenter.getAdviseList().get(options1))).build();
        adviseValue.setOnClickListener(v -> {
            // An empty list fetches the advise staff again with show set to true, so updateAdvise
            // opens the picker once the data arrives.
            if (presenter.getAdviseList().isEmpty()) {
                presenter.adviseList(true);
            } else {
                advisePicker.show();
            }
        });

        //组长列表
        teamPicker = new OptionsPickerBuilder(getContext(), (options1, options2, options3, v) ->
                presenter.selectTeam(presenter.getTeamList().get(options1))).build();
        teamValue.setOnClickListener(v -> {
            if (presenter.getTeamList().isEmpty()) {
                presenter.teamList(true);
            } else {
                teamPicker.show();
            }
        });


        // Initial totals come from the local lists until preSuccess replaces them with server
        // amounts. For example, sales 500, returns 120 and recovery 80 give a pay amount of 500 -
        // 120 - 80 = 300; returns and recovery are shown with a minus sign.
        BigDecimal saleCount = ProductData.saleCount(saleData);
        totalAmount.setText(priceText(saleCount));

        BigDecimal cancelCount = ProductData.saleCount(cancelData);
        cancelAmount.setText(priceText(cancelCount, true));
        cancelAmountLayout.setVisibility(cancelData.isEmpty() ? View.GONE : View.VISIBLE);

        BigDecimal recoveryCount = RecoveryData.count(recoveryData);
        recoveryAmount.setText(priceText(recoveryCount, true));
        recoveryAmountLayout.setVisibility(recoveryData.isEmpty() ? View.GONE : View.VISIBLE);

        BigDecimal result = saleCount.subtract(cancelCount)
                .subtract(recoveryCount);
        payAmount.setText(priceText(result));
        setCurrencyTypePicker();

        // Records the amount the payment method would be chosen for, so preSuccess can later
        // detect that the pay amount has changed.
        payMethod.setTag(result.toString());
        payMethod.setOnClickListener(v -> {
            PayMethodFragment fragment = new PayMethodFragment();
            Bundle bundle = new Bundle();
            bundle.putString("pay_method_method", payMethod());
            // PayMethodFragment receives the current method text, so it can pre-fill an earlier
            // choice, together with the amount and currency symbol to split.
            bundle.putString("pay_method_amount", (String) payMethod.getTag());
            bundle.putString("pay_method_currency_type", selectCurrencyType.getSymbol_native());
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, 10000);
        });
        oddAmount.setTag(BigDecimal.ZERO);
        oddAmountLayout.setVisibility(View.GONE);

        confirm.setOnClickListener(v -> {
            // Checks run in order and stop at the first failure: payment method, member code when
            // the response requires verification, advise staff when there are staff to choose,
            // team when there are teams. An order with no mobile number asks for confirmation in a
            // two-button dialog before paying.
            if (StringUtil.isEmpty(payMethod())) {
                toast(R.string.open_order_79);
            } else if (presenter.getPreResponse().isIs_verify() && StringUtil.isEmpty(memberUseCode())) {
                toast(R.string.open_order_80);
            } else if (!presenter.getAdviseList().isEmpty() && StringUtil.isEmpty(adviseValue.getText().toString())) {
                toast(R.string.open_order_81);
            } else if (!presenter.getTeamList().isEmpty() && StringUtil.isEmpty(teamValue.getText().toString())) {
                toast(R.string.open_order_82);
            } else if (StringUtil.isEmpty(presenter.getPreResponse().getMobile())) {
                DialogUtil dialog = new DialogUtil(getContext());
                dialog.two(getString(R.string.open_order_83), () -> presenter.payOrder()).show();
            } else {
                presenter.payOrder();
            }
        });
    }

    @Override
    public String mobile() {
        // AreaCode.areaMobile combines the selected area code with the number typed into the
        // mobile field.
        return AreaCode.areaMobile(areaCodeView, mobile);
    }

    @Override
    public Advise adviseValue() {
        // The tag is either null or an Advise, set by the picker flow or rebuilt in preSuccess
        // from the response's staff id and name.
        return adviseValue.getTag() == null ? null : (Advise) adviseValue.getTag();
    }

    @Override
    public Team teamValue() {
        return teamValue.getTag() == null ? null : (Team) teamValue.getTag();
    }

    @Override
    public String currencyType() {
        // The visible label is mapped back to a currency code, so the code sent follows whatever
        // currencyTypeView shows.
        return CurrencyType.getCurrencyCodeByLabel(currencyTypeView.getText().toString());
    }

    @Override
    public String payMethod() {
        return payMethod.getText().toString();
    }

    @Override
    public BigDecimal oddAmount() {
        return (BigDecimal) oddAmount.getTag();
    }

    @Override
    public boolean useCoupon() {
        return couponGroup.getCheckedRadioButtonId() == R.id.useCoupon;
    }

    @Override
    public String couponCode() {
        return (String) couponValue.getTag();
    }

    @Override
    public String memberUseCode() {
        return memberUseCode.getText().toString();
    }

    @Override
    protected void updateCurrencyType(CurrencyType currencyType) {
        // Forwards only the currency code; the presenter is expected to answer through preSuccess,
        // which then rebinds the labels and amounts with the new symbol.
        presenter.selectCurrencyType(currencyType.getCurrency_code());
    }

    @Override
    public void updateMember(MemberDetail memberDetail, String cardNo) {
        // Putting the member's mobile into the field and searching again reloads the pre-order
        // data for that member; cardNo is not used here.
        mobile.setText(memberDetail.getMobile());
        presenter.search();
    }

    @Override
    public void updateAdvise(boolean show) {
        List<Advise> adviseList = presenter.getAdviseList();
        // With no staff, the field is cleared and gets a different hint. The confirm check also
        // skips the advise requirement in that case, because it only runs when the list is
        // non-empty.
        if (adviseList.isEmpty()) {
            adviseValue.setHint(R.string.open_order_85);
            adviseValue.setTag(null);
            adviseValue.setText(null);
        } else {
            advisePicker.setPicker(adviseList);
            adviseValue.setHint(R.string.open_order_81);
            String staffId = presenter.getPreResponse().getStaff_id();
            // Preselects the staff member whose id matches the response's staff_id, both in the
            // field and in the picker wheel. When nothing matches, the field keeps any earlier
            // value.
            if (!TextUtils.isEmpty(staffId)) {
                for (int i = 0; i < adviseList.size(); i++) {
                    Advise advise = adviseList.get(i);
                    if (advise.getStaffId().equals(staffId)) {
                        adviseValue.setTag(advise);
                        adviseValue.setText(advise.getStaffName());
                        advisePicker.setSelectOptions(i);
                        break;
                    }
                }
            }

            if (show) advisePicker.show();
        }
    }

    @Override
    public void updateTeam(boolean show) {
        List<Team> teamList = presenter.getTeamList();
        // Mirrors updateAdvise: an empty list clears the field and makes the team optional for
        // confirm, and a non-empty list preselects the entry whose team_id matches the response.
        if (teamList.isEmpty()) {
            teamValue.setHint(R.string.open_order_87);
            teamValue.setTag(null);
            teamValue.setText(null);
        } else {
            teamPicker.setPicker(teamList);
            teamValue.setHint(R.string.open_order_82);
            String teamId = presenter.getPreResponse().getTeam_id();
            if (!TextUtils.isEmpty(teamId)) {
                for (int i = 0; i < teamList.size(); i++) {
                    Team team = teamList.get(i);
                    if (team.getTeam_id().equals(teamId)) {
                        teamValue.setTag(team);
                        teamValue.setText(team.getTeam_name());
                        teamPicker.setSelectOptions(i);
                        break;
                    }
                }
            }

            if (show) teamPicker.show();
        }
    }

    @Override
    public void preSuccess() {
        PreResponse response = presenter.getPreResponse();
        // Called after each successful pre-order request and refreshes every field that depends on
        // the response, so it must tolerate being run many times.
        mobile.setText(response.getMobile());
        hint.setText(StringUtil.isEmpty(response.getMobile()) ? R.string.open_order_67 : R.string.open_order_88);
        discountContent.setVisibility(response.isUse_discount() ? View.VISIBLE : View.GONE);
        List<Coupon> couponList = presenter.getCouponList();
        if (!couponList.isEmpty()) {
            couponPicker.setPicker(couponList);
            couponValue.setHint(R.string.open_order_92);
            for (int i = 0; i < couponList.size(); i++) {
                Coupon coupon = couponList.get(i);
                // Restores the coupon the server already applied. When no code matches, the
                // previous text and tag are kept.
                if (coupon.getCoupon_code().equals(response.getCoupon_code())) {
                    couponPicker.setSelectOptions(i);
                    couponValue.setText(coupon.getPickerViewText());
                    couponValue.setTag(coupon.getCoupon_code());
                    break;
                }
            }
        } else {
            couponValue.setText(null);
            couponValue.setTag(null);
            couponValue.setHint(R.string.open_order_91);
        }

        // use_coupon is a nullable Boolean. When it is null, the radio group keeps its current
        // state; otherwise check() triggers the checked listener, which shows or hides the coupon
        // row.
        if (response.getUse_coupon() != null) {
            couponGroup.check(response.getUse_coupon() ? R.id.useCoupon : R.id.unusedCoupon);
        }

        memberUseCode.setHint(response.isIs_verify() ? R.string.open_order_93 : R.string.open_order_94);

        String staff_id = response.getStaff_id(), staff_name = response.getStaff_name();
        // Builds an Advise from the response's staff id and name, so adviseValue() has a value
        // even before the advise list has loaded.
        if (!TextUtils.isEmpty(staff_id) && !TextUtils.isEmpty(staff_name)) {
            Advise advise = new Advise();
            advise.setStaffId(staff_id);
            advise.setStaffName(staff_name);
            adviseValue.setTag(advise);
            adviseValue.setText(staff_name);
        }

        String team_id = response.getTeam_id(), team_name = response.getTeam_name();
        if (!TextUtils.isEmpty(team_id) && !TextUtils.isEmpty(team_name)) {
            Team team = new Team();
            team.setTeam_id(team_id);
            team.setTeam_name(team_name);
            teamValue.setTag(team);
            teamValue.setText(team_name);
        }

        // The label is read before and after setCurrencyTypeData, so any change it makes to
        // currencyTypeView can be detected. An empty earlier label, as on the first response, also
        // counts as a change.
        String lastCurrencyType = currencyTypeView.getText().toString();
        if (!iCurrencyType) {
            selectCurrencyType = setCurrencyTypeData(response.getCurrency_code());
        }
        String newCurrencyType = currencyTypeView.getText().toString();

        if (TextUtils.isEmpty(lastCurrencyType) || !lastCurrencyType.equals(newCurrencyType)) {
            // Every row label embeds the currency symbol, so all three lists are rebound, and the
            // returns and recovery totals are reformatted with the new symbol.
            saleAdapter.notifyItemRangeChanged(0, saleAdapter.getData().size());
            cancelAdapter.notifyItemRangeChanged(0, cancelAdapter.getData().size());
            recoveryAdapter.notifyItemRangeChanged(0, recoveryAdapter.getData().size());

            BigDecimal cancelCount = ProductData.saleCount(presenter.getCancelData());
            cancelAmount.setText(priceText(cancelCount, true));

            BigDecimal recoveryCount = RecoveryData.count(presenter.getRecoveryData());
            recoveryAmount.setText(priceText(recoveryCount, true));

            String payMethod = this.payMethod.getText().toString();
            // The chosen method text embeds the old symbol, so the symbol is swapped in place
            // instead of clearing the user's choice.
            if (!TextUtils.isEmpty(payMethod)) {
                // currency symbol of the first entry, e.g. "name:symbol amount,..."
                String oldSymbol = payMethod.split(",")[0].split(":")[1].split(" ")[0];

                // String.replace already swaps every occurrence, so this loop runs once. The cap of
                // 1 stops it from nesting the symbol when the new symbol itself contains the old
                // one.
                for (int i = 0; payMethod.contains(oldSymbol) && i < 1; i++) {
                    payMethod = payMethod.replace(oldSymbol, selectCurrencyType.getSymbol_native());
                }

                this.payMethod.setText(payMethod);
            }
        }

        // From here on, the totals come from the response rather than the local lists. The coupon
        // row appears only for a coupon amount above zero.
        totalAmount.setText(priceText(response.getTotal_amount()));
        couponAmount.setText(priceText(response.getCoupon_amount(), true));
        couponAmountLayout.setVisibility(response.getCoupon_amount().compareTo(BigDecimal.ZERO) > 0 ? View.VISIBLE : View.GONE);

        BigDecimal result = response.getPay_amount();
        payAmount.setText(priceText(result));

        // Without a pay amount no payment split can fit, so the chosen method and odd amount are
        // cleared.
        if (result == null) {
            payMethod.setText(null);
            oddAmount.setTag(BigDecimal.ZERO);
            oddAmountLayout.setVisibility(View.GONE);
            return;
        }

        // compareTo ignores scale, so a tag of "300.00" still matches a pay amount of 300. A
        // change, say from 300 to 280, clears the method and odd amount and records the new
        // amount, so the user has to choose the payment again.
        if (new BigDecimal((String) payMethod.getTag()).compareTo(result) != 0) {
            payMethod.setText(null);
            payMethod.setTag(result.toString());
            oddAmount.setTag(BigDecimal.ZERO);
        }

        BigDecimal oddAmountBigDecimal = (BigDecimal) oddAmount.getTag();
        // The odd row shows the pay amount minus the odd amount. For example, 280 with odd 30
        // shows 250.00, and the row stays hidden while the odd amount is zero.
        oddAmount.setText(priceText(result.subtract(oddAmountBigDecimal)));
        oddAmountLayout.setVisibility(oddAmountBigDecimal.compareTo(BigDecimal.ZERO) == 0 ? View.GONE : View.VISIBLE);
    }

    private String priceText(BigDecimal decimal, boolean flag) {
        // A null amount prints as 0.00. The result is the symbol, then a space or " -" when flag
        // is true, then the value rounded half-up to two places; for example, 12.345 with the flag
        // gives "S -12.35" for symbol S.
        if (decimal == null) decimal = BigDecimal.ZERO;
        return selectCurrencyType.getSymbol_native() + (flag ? " -" : " ") + decimal.setScale(2, RoundingMode.HALF_UP).toString();
    }

    private String priceText(BigDecimal decimal) {
        return priceText(decimal, false);
    }

    @Override
    public void success(String orderNo) {
        // The new screen gets the order number. The currency symbol is added only when the
        // currency row is shown, that is when iCurrencyType is false.
        SuccessFragment fragment = new SuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order_no", orderNo);
        if (!iCurrencyType) {
            bundle.putString("pay_method_currency_type", selectCurrencyType.getSymbol_native());
        }
        fragment.setArguments(bundle);
        startFragmentAndDestroyCurrent(fragment);
    }
}
