/*
 * Drives the checkout screen for a sale. It lists the products being sold, finds a member by
 * mobile number or scanned code, and lets the clerk pick deductions (common points, store points,
 * a coupon, Dy coupons), an adviser, a team and a payment method. Nearly every user change calls
 * presenter.useDiscount() or presenter.search(), and the presenter's priced reply comes back
 * through preSuccess(), which rewrites amounts, pickers and radio groups. Widget tags hold the
 * working state that the IConfirmSaleView getters hand back to the presenter. Child screens report
 * back through onFragmentResult by request code: 10000 for payment, 10001 for Dy coupons and 10003
 * for scans.
 */
package com.elritra.superadvise.ui.fragment.home.top.open.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.model.cache.AreaCode;
import com.elritra.superadvise.model.cache.CurrencyType;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.model.home.top.open.order.Advise;
import com.elritra.superadvise.model.home.top.open.order.Coupon;
import com.elritra.superadvise.model.home.top.open.order.DyCoupon;
import com.elritra.superadvise.model.home.top.open.order.PreResponse;
import com.elritra.superadvise.model.home.top.open.order.Product;
import com.elritra.superadvise.model.home.top.open.order.ProductData;
import com.elritra.superadvise.model.home.top.open.order.Team;
import com.elritra.superadvise.presenter.fragment.home.top.open.order.ConfirmSalePresenter;
import com.elritra.superadvise.view.fragment.home.top.open.order.IConfirmSaleView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view half of the checkout pair. The presenter owns the sale data, the lists and the
 * last pre-order response, and this class only renders them and reads the inputs back.
 */
public class ConfirmSaleFragment extends BaseFragment<IConfirmSaleView, ConfirmSalePresenter> implements IConfirmSaleView {
    
    private View                             scan;
    private EditText                         mobile;
    private View                             search;
    private TextView                         hint;
    private RecyclerView                     saleRecycler;
    private RadioGroup                       mDyGroup;
    private View                             mDyModelLayout;
    private View                             mDyScanLayout;
    private EditText                         mDyMobile;
    private TextView                         mDyCoupon;
    private View                             mDyScan;
    /**
     * Shown only while discountLayout is visible. Checking it toggles discountContent, and a click
     * on it asks the presenter to recalculate.
     */
    private CheckBox                         useDiscount;
    private View                             discountLayout;
    // 常规积分终身积分
    private RadioGroup                       mPointGroup;
    /**
     * This wrapper holds the common-point input. Its visibility is switched by mPointGroup's
     * checked-change listener.
     */
    private View                             mPointValueLayout;
    private EditText                         mPointValue;
    private View                             mPointStoreValueLayout;
    private EditText                         mPointStoreValue;    // 终身积分
    private View                             discountContent;
    private RadioGroup                       couponGroup;
    private View                             couponLayout;
    private TextView                         couponValue;
    private View                             memberUseCodeLayout;
    private TextView                         memberUseCode;
    private View                             explain;
    private TextView                         adviseValue;
    private TextView                         teamValue;
    private TextView                         mTotalAmount;
    private TextView                         mPointAmount;
    private View                             mPointAmountLayout;         // 常规积分
    private TextView                         mPointStoreAmount;
    private View                             mPointStoreAmountLayout;    // 终身积分
    private TextView                         mCouponAmount;
    private View                             mCouponAmountLayout;
    private TextView                         mMemberAmount;
    private View                             mMemberAmountLayout;
    private TextView                         mDyAmount;
    private View                             mDyAmountLayout;            // 抖音叠加
    private TextView                         mDyDiscount;
    private View                             mDyDiscountLayout;          // 抖音抵扣
    private TextView                         mPayAmount;
    private TextView                         mOddAmount;
    private View                             mOddAmountLayout;
    private TextView                         mPayMethod;
    private QMUIRoundButton                  confirm;
    /**
     * The adapter is built over presenter.getSaleData(), so the presenter's list and the rows
     * share the same ProductData objects. preSuccess edits products in place and then rebinds
     * through notifyData().
     */
    private BaseQuickAdapter<ProductData, BaseViewHolder> adapter;
    private OptionsPickerView<Coupon>        couponPicker;
    private OptionsPickerView<Advise>        advisePicker;
    private OptionsPickerView<Team>          teamPicker;
    /**
     * Set to the default currency in initData and replaced in preSuccess from the response's
     * currency code. priceText and the row labels read it on every bind.
     */
    private CurrencyType                     selectCurrencyType;         //当前 选择的货币类型
    /**
     * Holds the coupons the last pre-order response reports as applied, rebuilt in preSuccess.
     * Only their codes are sent to DyCouponFragment as the current selection.
     */
    private List<DyCoupon>                   mSelectDyCoupon    = new ArrayList<>();     //抖音优惠卷列表
    /**
     * Holds the list that DyCouponFragment returned. The presenter reads it through
     * getSelectDyCouponList, which keeps it non-null.
     */
    private List<DyCoupon>                   mNewDyCoupon       = new ArrayList<>();     //抖音优惠卷列表
    
    
    /**
     * Closes any picker that is still open, without animation, when the fragment is destroyed. A
     * null check covers pickers that were never built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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
    
    // fragment 返回值
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Dispatches child-screen results by request code, and each branch requires result code
        // 20000. A scan hands its text to presenter.memberDetail and returns at once. A payment
        // result stores the method text and amount and derives the change. A Dy coupon result
        // replaces mNewDyCoupon and triggers a recalculation.
        super.onFragmentResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 10003 && resultCode == 20000) {
                presenter.memberDetail(data.getStringExtra("scan_result"));
                return;
            }
            // 收款方式返回
            if (requestCode == 10000 && resultCode == 20000) {
                // The shown change is computed from the payable amount, so a payment result that
                // arrives before any priced response is dropped with a toast.
                if (presenter.getPreResponse().getPay_amount() == null) {
                    toast(R.string.open_order_66);
                    return;
                }
                mPayMethod.setText(data.getStringExtra("pay_method_method"));
                // The tag keeps the amount the method was chosen for. preSuccess compares it with
                // each new payable amount to decide whether the choice is still valid.
                mPayMethod.setTag(new BigDecimal(data.getStringExtra("pay_method_amount")));
                String odd = data.getStringExtra("pay_method_odd");
                BigDecimal oddBigDecimal;
                // An empty or missing change value counts as zero, so the change row hides below.
                if (TextUtils.isEmpty(odd)) {
                    oddBigDecimal = BigDecimal.ZERO;
                } else {
                    oddBigDecimal = new BigDecimal(odd);
                }
                mOddAmount.setTag(oddBigDecimal);
                String string = selectCurrencyType.getSymbol_native();
                // The amount shown is the payable amount minus the change, rounded HALF_UP to two
                // decimals. For example, 100.00 payable with a change of 20 displays 80.00.
                String price = presenter.getPreResponse().getPay_amount().subtract(oddBigDecimal).setScale(2, RoundingMode.HALF_UP).toString();
                mOddAmount.setText(getText3(string, " ", price));
                mOddAmountLayout.setVisibility(oddBigDecimal.compareTo(BigDecimal.ZERO) == 0 ? View.GONE : View.VISIBLE);
            }
            if (requestCode == 10001 && resultCode == 20000) {
                // The list arrives as a JSON string and is parsed into DyCoupon objects. It
                // replaces, rather than merges with, the previous pick.
                mNewDyCoupon = JSONArray.parseArray(data.getStringExtra("select_doyin_coupon_list")).toJavaList(DyCoupon.class);
                presenter.useDiscount();
            }
        }
    }
    
    
    /**
     * Builds the presenter from the fragment arguments, which the presenter uses as its source for
     * the sale data.
     */
    @Override
    public ConfirmSalePresenter initPresenter() {
        return new ConfirmSalePresenter(getArguments());
    }
    
    @Override
    public int getLayoutResID() {
        return R.layout.open_order_confirm_sale_fragment;
    }
    
    @Override
    public String getTitle() {
        return getStr(R.string.open_order_60);
    }
    
    /**
     * Binds every widget once. The currency row is hidden when iCurrencyType is set, and in that
     * case preSuccess also leaves the currency unchanged.
     */
    @Override
    protected void findView(View root) {
        super.findView(root);
        scan = root.findViewById(R.id.scan);
        mobile = root.findViewById(R.id.mobile);
        search = root.findViewById(R.id.search);
        hint = root.findViewById(R.id.hint);
        areaCodeView = root.findViewById(R.id.areaCode);
        saleRecycler = root.findViewById(R.id.saleRecycler);
        
        mDyGroup = root.findViewById(R.id.dyGroup);
        mDyModelLayout = root.findViewById(R.id.dyMobileLayout);
        mDyScanLayout = root.findViewById(R.id.dyScanLayout);
        mDyMobile = root.findViewById(R.id.dyMobile);
        mDyCoupon = root.findViewById(R.id.dyCoupon);
        mDyScan = root.findViewById(R.id.dyScan);
        discountLayout = root.findViewById(R.id.discountLayout);
        useDiscount = root.findViewById(R.id.useDiscount);
        discountContent = root.findViewById(R.id.discountContent);
        explain = root.findViewById(R.id.explain);
        
        mPointGroup = root.findViewById(R.id.pointGroup);
        mPointValueLayout = root.findViewById(R.id.pointValueLayout);
        mPointValue = root.findViewById(R.id.pointValue);
        
        mPointStoreValueLayout = root.findViewById(R.id.pointStoreValueLayout);
        mPointStoreValue = root.findViewById(R.id.pointStoreValue);
        
        couponGroup = root.findViewById(R.id.couponGroup);
        couponLayout = root.findViewById(R.id.couponLayout);
        couponValue = root.findViewById(R.id.couponValue);
        
        memberUseCodeLayout = root.findViewById(R.id.memberUseCodeLayout);
        memberUseCode = root.findViewById(R.id.memberUseCode);
        
        adviseValue = root.findViewById(R.id.adviseValue);
        teamValue = root.findViewById(R.id.teamValue);
        mTotalAmount = root.findViewById(R.id.totalAmount);
        mPointAmount = root.findViewById(R.id.pointAmount);
        mPointAmountLayout = root.findViewById(R.id.pointAmountLayout);
        mPointStoreAmount = root.findViewById(R.id.pointStoreAmount);
        mPointStoreAmountLayout = root.findViewById(R.id.pointStoreAmountLayout);
        mCouponAmount = root.findViewById(R.id.couponAmount);
        mCouponAmountLayout = root.findViewById(R.id.couponAmountLayout);
        mMemberAmount = root.findViewById(R.id.memberAmount);
        mMemberAmountLayout = root.findViewById(R.id.memberAmountLayout);
        mOddAmount = root.findViewById(R.id.oddAmount);
        mOddAmountLayout = root.findViewById(R.id.oddAmountLayout);
        mPayAmount = root.findViewById(R.id.payAmount);
        root.findViewById(R.id.currencyTypeLayout).setVisibility(iCurrencyType ? View.GONE : View.VISIBLE);
        currencyTypeView = root.findViewById(R.id.currencyType);
        mPayMethod = root.findViewById(R.id.payMethod);
        confirm = root.findViewById(R.id.confirm);
        mDyAmountLayout = root.findViewById(R.id.dyAmountLayout);
        mDyAmount = root.findViewById(R.id.dyAmount);
        mDyDiscountLayout = root.findViewById(R.id.dyDiscountLayout);
        mDyDiscount = root.findViewById(R.id.dyDiscount);
    }
    
    /**
     * Wires the listeners first so the replies can land on ready views. It then loads the adviser
     * and team lists without opening their pickers and runs a first search to get priced data.
     */
    @Override
    protected void init(View view) {
        super.init(view);
        initData();
        presenter.adviseList(false);
        presenter.teamList(false);
        presenter.search();
    }
    
    /**
     * Installs every listener and seeds the amounts from the local sale total until the first
     * response arrives. Listeners that only change visibility are separate from listeners that ask
     * the presenter to recalculate.
     */
    private void initData() {
        //扫描手机号
        scan.setOnClickListener(v -> jumpScanFragment(10003));
        //获取会员手机区号
        setAreaMobilePicker();
        // 搜索
        mobile.setOnEditorActionListener((v, actionId, event) -> {
            presenter.search();
            return true;
        });
        search.setOnClickListener(v -> presenter.search());
        hint.setText(R.string.open_order_67);
        // Must be set before the adapter binds any row, because each row's price labels read its
        // symbol.
        selectCurrencyType = CurrencyType.getDefaultCurrencyType();
        List<ProductData> saleData = presenter.getSaleData();
        adapter = new BaseQuickAdapter<ProductData, BaseViewHolder>(R.layout.open_order_confirm_item, saleData) {
            @Override
            protected void convert(BaseViewHolder holder, ProductData item) {
                // Fills one product row. The index shown is one-based. The sales field shows the
                // inverse price text when the product is flagged inverse, and the member discount
                // link follows isMember.
                Product product = item.getProduct();
                holder.loadCache(R.id.image, product.image(), R.mipmap.default_image)
                        .setText(R.id.index, String.valueOf(holder.getBindingAdapterPosition() + 1))
                        .setText(R.id.productName, product.getGoldStoneName())
                        .setText(R.id.productType, product.getGoodsTypeName())
                        .setText(R.id.charg, product.getGoodsBarcode())
                        .setText(R.id.gskh, product.getCompanyNo())
                        .setText(R.id.bqjgLabel, replaceSymbolNative(R.string.open_order_21, selectCurrencyType.getSymbol_native()))
                        .setText(R.id.bqjg, product.getLabelPrice())
                        .setText(R.id.salesLabel, replaceSymbolNative(R.string.open_order_25, selectCurrencyType.getSymbol_native()))
                        .setText(R.id.sales, product.isInverse() ? product.inversePriceText() : product.getSales())
                        .setText(R.id.gfLabel, replaceSymbolNative(R.string.open_order_20, selectCurrencyType.getSymbol_native()))
                        .setText(R.id.gf, product.getMaterial_fee())
                        .setGone(R.id.gfLayout, product.isSj())
                        .setText(R.id.metalWeight, product.getMetal_weight())
                        .setGone(R.id.metalWeightLayout, product.isSj())
                        .setText(R.id.unitPriceLabel, replaceSymbolNative(R.string.open_order_24, selectCurrencyType.getSymbol_native()))
                        .setText(R.id.unitPrice, product.getUnit_price())
                        .setGone(R.id.unitPriceLayout, product.isSj())
                        .setGone(R.id.depreciatedPriceLayout, false)
                        .setGone(R.id.discount98, product.isMember());
                // Makes the discount label clickable. The dialog it opens depends on isHint1, and
                // both variants let the clerk toggle the product's inverse flag.
                LightClickText.setTextLightClick(holder.getView(R.id.discount98),
                                                 getString(R.string.open_order_64),
                                                 getString(R.string.open_order_64),
                                                 new LightClickText(getColor(R.color.color_theme), true, view -> {
                                                     if (item.getProduct().isHint1()) {
                                                         new DialogUtil(ConfirmSaleFragment.this.getContext()).openOrder(getString(R.string.open_order_68),
                                                                                                getString(R.string.open_order_69).replace("xx", product.inversePriceText())
                                                                                                        .replace("yy", product.discountPriceText()),
                                                                                                getString(R.string.open_order_70),
                                                                                                product.isInverse(),
                                                                                                inverse -> {
                                                                                                    // Changing the flag only takes effect after the
                                                                                                    // presenter recomputes. preSuccess then overwrites
                                                                                                    // it with the server's is_inverse.
                                                                                                    product.setInverse(inverse);
                                                                                                    presenter.useDiscount();
                                                                                                })
                                                                .show();
                                                     }
                                                     else {
                                                         new DialogUtil(ConfirmSaleFragment.this.getContext()).openOrder(getString(R.string.open_order_68),
                                                                                                TextStyleUtil.redStyle(getString(R.string.open_order_71),
                                                                                                         getString(R.string.open_order_72),
                                                                                                         0,
                                                                                                         ConfirmSaleFragment.this.getContext()),
                                                                                                getString(R.string.open_order_73),
                                                                                                product.isInverse(),
                                                                                                inverse -> {
                                                                                                    product.setInverse(inverse);
                                                                                                    presenter.useDiscount();
                                                                                                })
                                                                .show();
                                                     }
                                                 }));
            }
        };
        
        // Nested scrolling is off so the list scrolls with the enclosing page instead of inside
        // it. The item decoration adds 10dp spacing.
        saleRecycler.setNestedScrollingEnabled(false);
        saleRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int dp10 = getResources().getDimensionPixelSize(R.dimen.dp_10);
        saleRecycler.addItemDecoration(new CustomItemDecoration(0, dp10, dp10));
        saleRecycler.setAdapter(adapter);
        // Choosing "use" shows the Dy mobile and scan rows, and "unused" hides them. Both choices
        // recalculate, because useDyCoupon() feeds the presenter.
        mDyGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.useDy) {
                mDyModelLayout.setVisibility(View.VISIBLE);
                mDyScanLayout.setVisibility(View.VISIBLE);
            }
            else if (i == R.id.unusedDy) {
                mDyModelLayout.setVisibility(View.GONE);
                mDyScanLayout.setVisibility(View.GONE);
            }
            presenter.useDiscount();
        });
        // Opening the Dy coupon picker needs the mobile number to redeem against. The coupon codes
        // already applied are passed in so the child screen can mark them.
        mDyScan.setOnClickListener(v -> {
            String dyMobile = mDyMobile.getText()
                    .toString();
            if (StringUtil.isEmpty(dyMobile)) {
                toast("请输入核销手机号");
                return;
            }
            DyCouponFragment dyFragment = new DyCouponFragment();
            Bundle args = new Bundle();
            args.putString("customer_mobile", dyMobile);
            JSONArray list = new JSONArray();
            for (DyCoupon dyCoupon : mSelectDyCoupon) {
                list.add(dyCoupon.getCouponCode());
            }
            args.putString("select_doyin_coupon_list", list.toJSONString());
            dyFragment.setArguments(args);
            startFragmentForResult(dyFragment, 10001);
        });
        // The explanation dialog only shows a static layout, and nothing here reads a result from
        // it.
        explain.setOnClickListener(v -> new DialogUtil(getContext()).init(R.layout.open_order_explain_dialog));
        discountLayout.setVisibility(View.GONE);
        discountContent.setVisibility(View.GONE);
        useDiscount.setChecked(false);
        // setChecked in preSuccess fires this listener but not the click listener below. A server
        // update therefore shows or hides the content without starting another recalculation.
        useDiscount.setOnCheckedChangeListener((buttonView, isChecked) -> discountContent.setVisibility(isChecked ? View.VISIBLE : View.GONE));
        useDiscount.setOnClickListener(v -> presenter.useDiscount());
        
        initUsePoint();
        
        // The member code row and the coupon divider are shared with the point group. Here they
        // are hidden only when both coupons and points are set to unused.
        couponGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            int integralCheckId = mPointGroup.getCheckedRadioButtonId();
            if (i == R.id.useCoupon) {
                couponLayout.setVisibility(View.VISIBLE);
                memberUseCodeLayout.setVisibility(View.VISIBLE);
                couponGroup.getRootView().findViewById(R.id.couponLine).setVisibility(View.VISIBLE);
            }
            else if (i == R.id.unusedCoupon) {
                couponLayout.setVisibility(View.GONE);
                if (integralCheckId == R.id.unusedPoint) {
                    memberUseCodeLayout.setVisibility(View.GONE);
                    couponGroup.getRootView().findViewById(R.id.couponLine).setVisibility(View.GONE);
                }
            }
        });
        // Recalculation hangs on clicks, not on the checked-change listener. check() calls from
        // preSuccess therefore adjust visibility without triggering another request to the
        // presenter.
        couponGroup.findViewById(R.id.useCoupon).setOnClickListener(view -> presenter.useDiscount());
        couponGroup.findViewById(R.id.unusedCoupon).setOnClickListener(view -> presenter.useDiscount());
        
        // options1 indexes presenter.getCouponList(), the same list preSuccess passes to
        // setPicker. The tag stores the coupon code that couponValue() returns.
        couponPicker = new OptionsPickerBuilder(getContext(), (options1, options2, options3, v) -> {
            Coupon coupon = presenter.getCouponList().get(options1);
            couponValue.setTag(coupon.getCoupon_code());
            couponValue.setText(coupon.getPickerViewText());
            presenter.useDiscount();
        }).build();
        // An empty coupon list makes the field inert instead of opening an empty picker.
        couponValue.setOnClickListener(view -> {
            if (presenter.getCouponList().isEmpty()) {
                return;
            }
            couponPicker.show();
        });
        
        memberUseCode.setOnClickListener(view -> jumpScanFragment(10003));
        // The chosen Advise goes to the presenter. The displayed name and tag are set later by
        // updateAdvise or preSuccess, not here.
        advisePicker = new OptionsPickerBuilder(getContext(), (options1, options2, options3, v) -> {
            presenter.selectAdvise(presenter.getAdviseList().get(options1));
        }).build();
        
        // With no advisers loaded yet, the tap reloads them with isClick true, so updateAdvise
        // opens the picker once the list arrives.
        adviseValue.setOnClickListener(view -> {
            if (presenter.getAdviseList().isEmpty()) {
                presenter.adviseList(true);
                return;
            }
            advisePicker.show();
        });
        // Works like the adviser picker: the index maps into presenter.getTeamList(), and an empty
        // list triggers a reload that opens the picker.
        teamPicker = new OptionsPickerBuilder(getContext(), (options1, options2, options3, v) -> presenter.selectTeam(presenter.getTeamList().get(options1))).build();
        teamValue.setOnClickListener(view -> {
            if (presenter.getTeamList().isEmpty()) {
                presenter.teamList(true);
                return;
            }
            teamPicker.show();
        });
        
        // Before any server reply, the total and the payable amount both show the plain sum of the
        // sale, and every deduction row stays hidden.
        BigDecimal total = ProductData.saleCount(saleData);
        updateAmount(total, mTotalAmount, null, false, false);
        mPointAmountLayout.setVisibility(View.GONE);
        mPointStoreAmountLayout.setVisibility(View.GONE);
        mCouponAmountLayout.setVisibility(View.GONE);
        mMemberAmountLayout.setVisibility(View.GONE);
        updateAmount(total, mPayAmount, null, false, false);
        setCurrencyTypePicker();
        // Seeds the tag with the local total so preSuccess always has a previous payable amount to
        // compare against.
        mPayMethod.setTag(total);
        // A payment method can be chosen only after a successful pre-order (code 200). Otherwise
        // the tap re-runs the search.
        mPayMethod.setOnClickListener(v -> {
            if (presenter.getPreCode() != 200) {
                presenter.search();
                return;
            }
            PreResponse preResponse = presenter.getPreResponse();
            // Builds the breakdown dialog from the last response. Each amount is rounded HALF_UP
            // to two places, and a blank line separates the payable amount from the deductions.
            String str = replaceCurrencyName(R.string.open_order_74, selectCurrencyType) + preResponse.getTotal_amount().setScale(2, RoundingMode.HALF_UP).toString();
            str += "\n" + replaceCurrencyName(R.string.open_order_75, selectCurrencyType) + preResponse.getMember_amount().setScale(2, RoundingMode.HALF_UP).toString();
            str += "\n" + replaceCurrencyName(R.string.open_order_76, selectCurrencyType) + preResponse.getPoint_amount().setScale(2, RoundingMode.HALF_UP).toString();
            str += "\n" + replaceCurrencyName(R.string.open_order_77, selectCurrencyType) + preResponse.getCoupon_amount().setScale(2, RoundingMode.HALF_UP).toString();
            str += "\n" + "本地生活抵扣" + "(" + selectCurrencyType.getCurrencyName() + ")" + "：" + preResponse.getLoLifeCou_dis().setScale(2, RoundingMode.HALF_UP).toString();
            str += "\n" + "\n" + replaceCurrencyName(R.string.open_order_78, selectCurrencyType) + preResponse.getPay_amount().setScale(2, RoundingMode.HALF_UP).toString();
            // Confirming opens PayMethodFragment with the current method text, the tagged amount
            // and the currency symbol. The answer comes back under request code 10000.
            new DialogUtil(getContext()).two(str, Gravity.START, () -> {
                PayMethodFragment fragment = new PayMethodFragment();
                Bundle arguments = new Bundle();
                arguments.putString("pay_method_method", payMethod());
                arguments.putString("pay_method_amount", mPayMethod.getTag().toString());
                arguments.putString("pay_method_currency_type", selectCurrencyType.getSymbol_native());
                fragment.setArguments(arguments);
                startFragmentForResult(fragment, 10000);
            }).show();
        });
        
        // 找零默认0
        mOddAmount.setTag(BigDecimal.ZERO);
        // Hidden until a payment result or a response reports a positive remainder.
        mOddAmountLayout.setVisibility(View.GONE);
        
        // The checks run in a fixed order, and the first failure stops with a toast. A priced
        // response is required, then a payment method, then the member code when the response asks
        // for verification. An adviser and a team are required only when their lists are
        // non-empty.
        confirm.setOnClickListener(v -> {
            if (presenter.getPreCode() != 200) {
                presenter.search();
                return;
            }
            if (StringUtil.isEmpty(payMethod())) {
                toast(R.string.open_order_79);
                return;
            }
            // 下单前再次检查是否需要输入会员码
            if (presenter.getPreResponse().isIs_verify() && StringUtil.isEmpty(memberUseCode())) {
                toast(R.string.open_order_80);
                return;
            }
            if (!presenter.getAdviseList().isEmpty() && StringUtil.isEmpty(adviseValue.getText().toString())) {
                toast(R.string.open_order_81);
                return;
            }
            if (!presenter.getTeamList().isEmpty() && StringUtil.isEmpty(teamValue.getText().toString())) {
                toast(R.string.open_order_82);
                return;
            }
            // 手机号不存在
            if (StringUtil.isEmpty(presenter.getPreResponse().getMobile())) {
                // With no member mobile in the response, the clerk must confirm once before the
                // order is placed without a member.
                new DialogUtil(getContext()).two(getString(R.string.open_order_83), () -> presenter.payOrder()).show();
                return;
            }
            presenter.payOrder();
        });
    }
    
    /**
     * Wires the point radio group and the two point inputs. The inputs are validated when they
     * lose focus and then recalculated.
     */
    private void initUsePoint() {
        // Each point option shows its own input. The member code row hides only when both points
        // and coupons are unused, mirroring the coupon group's rule.
        mPointGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            int couponCheckId = couponGroup.getCheckedRadioButtonId();
            if (checkedId == R.id.usePointStore) {
                mPointStoreValueLayout.setVisibility(View.VISIBLE);
                mPointValueLayout.setVisibility(View.GONE);
                memberUseCodeLayout.setVisibility(View.VISIBLE);
                couponGroup.getRootView().findViewById(R.id.couponLine).setVisibility(View.VISIBLE);
            }
            else if (checkedId == R.id.usePoint) {
                mPointStoreValueLayout.setVisibility(View.GONE);
                mPointValueLayout.setVisibility(View.VISIBLE);
                memberUseCodeLayout.setVisibility(View.VISIBLE);
                couponGroup.getRootView().findViewById(R.id.couponLine).setVisibility(View.VISIBLE);
            }
            else if (checkedId == R.id.unusedPoint) {
                mPointValueLayout.setVisibility(View.GONE);
                if (couponCheckId == R.id.unusedCoupon) {
                    memberUseCodeLayout.setVisibility(View.GONE);
                    couponGroup.getRootView().findViewById(R.id.couponLine).setVisibility(View.GONE);
                }
            }
        });
        
        // As with coupons, recalculation is tied to user clicks so that check() calls in
        // updatePoint do not re-request.
        mPointGroup.findViewById(R.id.usePointStore).setOnClickListener(view -> presenter.useDiscount());
        
        mPointGroup.findViewById(R.id.usePoint).setOnClickListener(view -> presenter.useDiscount());
        
        mPointGroup.findViewById(R.id.unusedPoint).setOnClickListener(view -> presenter.useDiscount());
        
        
        // Runs only when focus leaves the field and the tag holds a positive maximum, so a
        // disabled input (null or zero maximum) is never validated. A value that is not a multiple
        // of 50 is rounded down to one, then capped at the maximum.
        mPointValue.setOnFocusChangeListener((View view, boolean hasFocus) -> {
            BigDecimal maxValue = (BigDecimal) mPointValue.getTag();
            if (!hasFocus && maxValue != null && maxValue.compareTo(BigDecimal.ZERO) > 0) {
                try {
                    BigDecimal inputNumber = new BigDecimal(mPointValue.getText()
                                                                    .toString());
                    // Trace: 230 divided by 50 gives a quotient of 4 and a remainder of 30. That
                    // rounds down to 200, and with a maximum of 180 the text becomes "180",
                    // otherwise "200". Text that is exactly a multiple of 50 is left as typed.
                    BigDecimal divideNumber = new BigDecimal(50);
                    BigDecimal[] remainder = inputNumber.divideAndRemainder(divideNumber);
                    if (remainder[1].compareTo(BigDecimal.ZERO) != 0) {
                        //不是50的整数倍时
                        //最终结果值
                        if (inputNumber.subtract(remainder[1]).compareTo(maxValue) > 0) {
                            // stripTrailingZeros with toPlainString keeps the text tidy, so a
                            // maximum of 180.00 shows as "180" and not "1.8E+2".
                            maxValue = maxValue.stripTrailingZeros();
                            mPointValue.setText(maxValue.toPlainString());
                        }
                        else {
                            String result = inputNumber.subtract(remainder[1]).toString();
                            mPointValue.setText(result);
                        }
                    }
                } catch (Exception e) {
                    // 处理异常
                    mPointValue.setText(null);
                }
                // 直接立即执行
                presenter.useDiscount();
            }
        });
        // Store points have no step of 50. The value is only capped at the maximum and normalised.
        // For example, 120.50 with a maximum of 100 becomes "100", and 80.500 becomes "80.5".
        mPointStoreValue.setOnFocusChangeListener((View view, boolean hasFocus) -> {
            BigDecimal maxValue = (BigDecimal) mPointStoreValue.getTag();
            if (!hasFocus && maxValue != null && maxValue.compareTo(BigDecimal.ZERO) > 0) {
                try {
                    BigDecimal inputNumber = new BigDecimal(mPointStoreValue.getText()
                                                                    .toString());
                    // Empty or non-numeric text makes the BigDecimal constructor throw, so the
                    // catch below clears the field.
                    if (inputNumber.subtract(maxValue)
                                   .compareTo(BigDecimal.ZERO) > 0) {
                        maxValue = maxValue.stripTrailingZeros();
                        mPointStoreValue.setText(maxValue.toPlainString());
                    }
                    else {
                        inputNumber = inputNumber.stripTrailingZeros();
                        mPointStoreValue.setText(inputNumber.toPlainString());
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                    // 处理异常
                    mPointStoreValue.setText(null);
                }
                presenter.useDiscount();
            }
        });
        
        // The keyboard action only clears focus. The focus listener then does the validation and
        // the recalculation, so both ways of leaving the field share one path.
        mPointValue.setOnEditorActionListener((eText, actionId, event) -> {
            mPointValue.clearFocus();
            return true;
        });
        mPointStoreValue.setOnEditorActionListener((eText, actionId, event) -> {
            mPointStoreValue.clearFocus();
            return true;
        });
    }
    
    /**
     * The mobile number combines the selected area code with the typed number.
     */
    @Override
    public String mobile() {
        return AreaCode.areaMobile(areaCodeView, mobile);
    }
    
    @Override
    public boolean useDyCoupon() {
        return mDyGroup.getCheckedRadioButtonId() == R.id.useDy;
    }
    
    @Override
    public String getDyMobile() {
        return mDyMobile.getText()
                .toString();
    }
    
    /**
     * Keeps the list non-null for the presenter, even after a coupon result failed to parse into
     * one.
     */
    @Override
    public List<DyCoupon> getSelectDyCouponList() {
        if (mNewDyCoupon == null) {
            mNewDyCoupon = new ArrayList<>();
        }
        return mNewDyCoupon;
    }
    
    /**
     * Returns one of three states. null means the discount section is not offered at all, which
     * the presenter can tell apart from an unchecked box.
     */
    @Override
    public Boolean useDiscount() {
        if (discountLayout.getVisibility() == View.VISIBLE) {
            return useDiscount.isChecked();
        }
        return null;
    }
    
    @Override
    public boolean usePoint() {
        return mPointGroup.getCheckedRadioButtonId() == R.id.usePoint;
    }
    
    @Override
    public boolean usePointStore() {
        return mPointGroup.getCheckedRadioButtonId() == R.id.usePointStore;
    }
    
    /**
     * With no store-point allowance (null or zero maximum), this returns null so text left in a
     * disabled field is never sent.
     */
    @Override
    public String pointStoreValue() {
        BigDecimal maxValue = (BigDecimal) mPointStoreValue.getTag();
        if (maxValue == null || maxValue.compareTo(BigDecimal.ZERO) == 0) {
            return null;
        }
        return mPointStoreValue.getText()
                .toString();
    }
    
    @Override
    public String pointValue() {
        BigDecimal maxValue = (BigDecimal) mPointValue.getTag();
        if (maxValue == null || maxValue.compareTo(BigDecimal.ZERO) == 0) {
            return null;
        }
        return mPointValue.getText()
                .toString();
    }
    
    @Override
    public boolean useCoupon() {
        return couponGroup.getCheckedRadioButtonId() == R.id.useCoupon;
    }
    
    /**
     * Returns the code chosen in the picker or restored by preSuccess, or null when there are no
     * coupons.
     */
    @Override
    public String couponValue() {
        return (String) couponValue.getTag();
    }
    
    @Override
    public String memberUseCode() {
        return memberUseCode.getText()
                .toString();
    }
    
    /**
     * The tag holds either an Advise picked from the list or one rebuilt in preSuccess from the
     * response's staff id and name.
     */
    @Override
    public Advise adviseValue() {
        if (adviseValue.getTag() == null) {
            return null;
        }
        return (Advise) adviseValue.getTag();
    }
    
    @Override
    public Team teamValue() {
        if (teamValue.getTag() == null) {
            return null;
        }
        return (Team) teamValue.getTag();
    }
    
    /**
     * Maps the displayed currency label back to its code.
     */
    @Override
    public String currencyType() {
        return CurrencyType.getCurrencyCodeByLabel(currencyTypeView.getText()
                                                           .toString());
    }
    
    @Override
    public String payMethod() {
        return mPayMethod.getText()
                .toString();
    }
    
    /**
     * Never null after initData, which seeds it with zero, and payment results and preSuccess only
     * ever store BigDecimal values here.
     */
    @Override
    public BigDecimal oddAmount() {
        return (BigDecimal) mOddAmount.getTag();
    }
    
    /**
     * Only forwards the code. selectCurrencyType and the labels change when the next response
     * reaches preSuccess.
     */
    @Override
    protected void updateCurrencyType(CurrencyType currencyType) {
        presenter.selectCurrencyType(currencyType.getCurrency_code());
    }
    
    /**
     * Fills the member code and the mobile field from a looked-up member, using the email when the
     * mobile is empty. The old value is read first so the two can be compared.
     */
    @Override
    public void updateMember(MemberDetail memberDetail, String memberUseCode) {
        this.memberUseCode.setText(memberUseCode);
        String mobileString = AreaCode.areaMobile(areaCodeView, mobile);
        String mobileVal = TextUtils.isEmpty(memberDetail.getMobile()) ? memberDetail.getEmail() : memberDetail.getMobile();
        setAreaMobileData(mobile, mobileVal);
        
        // If the member matches the number already searched, the discounts are recalculated.
        // Otherwise the sale is searched again for the new member.
        if (mobileVal.equals(mobileString)) {
            presenter.useDiscount();
        }
        else {
            presenter.search();
        }
    }
    
    /**
     * Refreshes the adviser picker after the list loads. An empty list clears the selection and
     * shows a different hint. Otherwise the adviser named by the last response is preselected, and
     * the first matching id wins.
     */
    @Override
    public void updateAdvise(boolean isClick) {
        List<Advise> adviseVals = presenter.getAdviseList();
        if (adviseVals.isEmpty()) {
            adviseValue.setHint(R.string.open_order_85);
            adviseValue.setTag(null);
            adviseValue.setText(null);
            return;
        }
        advisePicker.setPicker(adviseVals);
        adviseValue.setHint(R.string.open_order_81);
        String staffId = presenter.getPreResponse().getStaff_id();
        if (!TextUtils.isEmpty(staffId)) {
            for (int i = 0; i < adviseVals.size(); i++) {
                Advise advise = adviseVals.get(i);
                if (advise.getStaffId().equals(staffId)) {
                    adviseValue.setTag(advise);
                    adviseValue.setText(advise.getStaffName());
                    advisePicker.setSelectOptions(i);
                    break;
                }
            }
        }
        // isClick is true only when the user tapped an empty field, so the picker opens right
        // after loading instead of needing a second tap.
        if (isClick) {
            advisePicker.show();
        }
    }
    
    
    /**
     * Does for teams what updateAdvise does for advisers: an empty list clears the field, the
     * response's team_id is preselected with the first match winning, and isClick opens the
     * picker.
     */
    @Override
    public void updateTeam(boolean isClick) {
        List<Team> teamVals = presenter.getTeamList();
        if (teamVals.isEmpty()) {
            teamValue.setHint(R.string.open_order_87);
            teamValue.setTag(null);
            teamValue.setText(null);
            return;
        }
        teamPicker.setPicker(teamVals);
        teamValue.setHint(R.string.open_order_82);
        String teamId = presenter.getPreResponse().getTeam_id();
        if (!TextUtils.isEmpty(teamId)) {
            for (int i = 0; i < teamVals.size(); i++) {
                Team team = teamVals.get(i);
                if (team.getTeam_id().equals(teamId)) {
                    teamValue.setTag(team);
                    teamValue.setText(team.getTeam_name());
                    teamPicker.setSelectOptions(i);
                    break;
                }
            }
        }
        if (isClick) {
            teamPicker.show();
        }
    }
    
    /**
     * Applies a successful pre-order response to the whole screen. It updates product flags, the
     * member mobile, the Dy coupons, the discount sections, the coupon and point state, the
     * adviser and team, and the currency, then recomputes every amount. It also decides whether
     * the chosen payment method still fits.
     */
    @Override
    public void preSuccess() {
        PreResponse preResponse = presenter.getPreResponse();
        // Products in the response are matched to sale rows by product code against goods barcode.
        // Every row with that barcode takes the member, inverse and inverse-price values.
        JSONArray products = preResponse.getProducts();
        if (products != null && !preResponse.getProducts().isEmpty()) {
            for (int j = 0; j < preResponse.getProducts().size(); j++) {
                JSONObject jsonObject = preResponse.getProducts().getJSONObject(j);
                List<ProductData> saleData = presenter.getSaleData();
                for (ProductData productData : saleData) {
                    if (jsonObject.getString("product_code").equals(productData.getProduct().getGoodsBarcode())) {
                        productData.getProduct().setMember(jsonObject.getBooleanValue("is_member"));
                        productData.getProduct().setInverse(jsonObject.getBooleanValue("is_inverse"));
                        productData.getProduct().setInversePrice(jsonObject.getBigDecimal("inverse_price"));
                    }
                }
            }
        }
        // The rows are rebound because their member link and sales price depend on the flags just
        // set.
        notifyData();
        
        String mobile = preResponse.getMobile();
        setAreaMobileData(this.mobile, mobile);
        this.hint.setText(TextUtils.isEmpty(mobile) ? R.string.open_order_67 : R.string.open_order_88);
        
        // Entries are copied from the same JSON array, so index i of the list lines up with object
        // i for setData.
        mSelectDyCoupon = preResponse.getLoLifeCouponDTOs().toJavaList(DyCoupon.class);
        for (int i = 0; i < mSelectDyCoupon.size(); i++) {
            mSelectDyCoupon.get(i).setData(preResponse.getLoLifeCouponDTOs().getJSONObject(i));
        }
        if (mSelectDyCoupon.isEmpty()) {
            mDyCoupon.setText(null);
        }
        else {
            mDyCoupon.setText("已选择" + mSelectDyCoupon.size() + "张优惠券");
        }
        // Only the text is set here. Visibility follows the Dy radio choice, so both Dy rows show
        // whenever Dy is selected, even at zero.
        updateAmount(preResponse.getLoLifeCou_pay(), mDyAmount, mDyAmountLayout, false, false);
        mDyAmountLayout.setVisibility(useDyCoupon() ? View.VISIBLE : View.GONE);
        updateAmount(preResponse.getLoLifeCou_dis(), mDyDiscount, mDyDiscountLayout, false, false);
        mDyDiscountLayout.setVisibility(useDyCoupon() ? View.VISIBLE : View.GONE);
        
        // The discount section appears when the response carries either a coupon flag or a point
        // flag, and it hides when both are null.
        discountLayout.setVisibility(preResponse.getUse_coupon() == null && preResponse.getUse_point() == null ? View.GONE : View.VISIBLE);
        useDiscount.setChecked(preResponse.isUse_discount());
        
        updatePoint(preResponse);
        
        // When coupons exist, the response's coupon_code is preselected and the first match wins.
        // An empty list clears the code so couponValue() returns null.
        List<Coupon> couponVals = presenter.getCouponList();
        if (!couponVals.isEmpty()) {
            couponPicker.setPicker(couponVals);
            couponValue.setHint(R.string.open_order_92);
            for (int i = 0; i < couponVals.size(); i++) {
                Coupon coupon = couponVals.get(i);
                if (coupon.getCoupon_code()
                          .equals(preResponse.getCoupon_code())) {
                    couponPicker.setSelectOptions(i);
                    couponValue.setText(coupon.getPickerViewText());
                    couponValue.setTag(coupon.getCoupon_code());
                    break;
                }
            }
        }
        else {
            couponValue.setText(null);
            couponValue.setTag(null);
            couponValue.setHint(R.string.open_order_91);
        }
        // The coupon radio is set only when the server reports a choice. A null leaves the clerk's
        // selection as it is.
        Boolean useCoupon = preResponse.getUse_coupon();
        if (useCoupon != null) {
            couponGroup.check(useCoupon ? R.id.useCoupon : R.id.unusedCoupon);
        }
        
        // The hint changes with is_verify, the same flag that makes the member code mandatory in
        // the confirm handler.
        memberUseCode.setHint(preResponse.isIs_verify() ? R.string.open_order_93 : R.string.open_order_94);
        
        // A staff or team member named by the response is shown even if it is missing from the
        // loaded list. A fresh object is built so the getters return it.
        String staffId = preResponse.getStaff_id();
        String staffName = preResponse.getStaff_name();
        if (!TextUtils.isEmpty(staffId) && !TextUtils.isEmpty(staffName)) {
            Advise advise = new Advise();
            advise.setStaffId(staffId);
            advise.setStaffName(staffName);
            adviseValue.setTag(advise);
            adviseValue.setText(staffName);
        }
        
        String teamId = preResponse.getTeam_id();
        String teamName = preResponse.getTeam_name();
        if (!TextUtils.isEmpty(teamId) && !TextUtils.isEmpty(teamName)) {
            Team team = new Team();
            team.setTeam_id(teamId);
            team.setTeam_name(teamName);
            teamValue.setTag(team);
            teamValue.setText(teamName);
        }
        
        // The label is read before setCurrencyTypeData can change it, so a currency switch can be
        // detected by comparing the old and new text.
        String currencyTypeOld = currencyTypeView.getText()
                .toString();
        if (!iCurrencyType) {
            selectCurrencyType = setCurrencyTypeData(preResponse.getCurrency_code());
        }
        
        String currencyTypeNew = currencyTypeView.getText()
                .toString();
        //做货币切换处理
        if (TextUtils.isEmpty(currencyTypeOld) || !currencyTypeOld.equals(currencyTypeNew)) {
            // A change of currency needs the rows redrawn, because their price labels carry the
            // symbol.
            notifyData();
            
            String originalString = mPayMethod.getText()
                    .toString();
            if (!TextUtils.isEmpty(originalString)) {
                // 获取原先的货币单位
                String[] parts = originalString.split(",");
                // The code expects the payment text's first comma-separated part to contain a
                // colon followed by the symbol and a space. For example, "A:$ 10,B:$ 5" yields
                // "$".
                String firstPart = parts[0];
                String[] subParts = firstPart.split(":");
                String secondPart = subParts[1];
                String[] thirdParts = secondPart.split(" ");
                String oldCurrencySymbol = thirdParts[0];
                
                //开始替换货币单位
                String modifiedString = originalString;
                // A single replace() call already swaps every occurrence of the old symbol with
                // the new one.
                int i = 0;
                // One replace already swaps every occurrence. If the new symbol itself contains
                // the old one, contains() stays true forever, so the counter stops after one
                // pass.
                while (modifiedString.contains(oldCurrencySymbol)) {
                    if (i >= 1) {
                        break;
                    }
                    // 替换所有原先的货币单位为新的货币单位
                    modifiedString = modifiedString.replace(oldCurrencySymbol, selectCurrencyType.getSymbol_native());
                    i++;
                }
                mPayMethod.setText(modifiedString);
            }
        }
        // The four deduction rows are shown as negative amounts and appear only when their value
        // is above zero. The total and payable rows are always shown.
        updateAmount(preResponse.getTotal_amount(), mTotalAmount, null, false, false);
        updateAmount(preResponse.getPoint_amount(), mPointAmount, mPointAmountLayout, true, true);
        updateAmount(preResponse.getPoint_store_amount(), mPointStoreAmount, mPointStoreAmountLayout, true, true);
        updateAmount(preResponse.getCoupon_amount(), mCouponAmount, mCouponAmountLayout, true, true);
        updateAmount(preResponse.getMember_amount(), mMemberAmount, mMemberAmountLayout, true, true);
        BigDecimal newPayAmount = preResponse.getPay_amount();
        updateAmount(newPayAmount, mPayAmount, null, false, false);
        // Without a payable amount no chosen payment method can fit, so it and the change are
        // cleared.
        if (newPayAmount == null) {
            // Besides the text, the change tag goes back to zero so later subtractions start
            // clean.
            mPayMethod.setText(null);
            mOddAmount.setTag(BigDecimal.ZERO);
            mOddAmountLayout.setVisibility(View.GONE);
            return;
        }
        // A different payable amount makes the earlier payment choice stale. The method is
        // cleared, the tag takes the new amount, and the change resets to zero.
        BigDecimal oldPayAmount = (BigDecimal) mPayMethod.getTag();
        if (oldPayAmount.compareTo(newPayAmount) != 0) {
            mPayMethod.setText(null);
            mPayMethod.setTag(newPayAmount);
            mOddAmount.setTag(BigDecimal.ZERO);
        }
        // The change row displays the payable amount minus the change and is visible whenever that
        // difference is positive. For example, 100 payable with 20 change shows 80.00.
        updateAmount(newPayAmount.subtract((BigDecimal) mOddAmount.getTag()), mOddAmount, mOddAmountLayout, false, true);
    }
    
    /**
     * Refreshes both point inputs, then selects the radio. Common points take precedence over
     * store points, and unused is chosen when neither flag is true.
     */
    private void updatePoint(PreResponse preResponse) {
        Boolean usePoint = preResponse.getUse_point();
        Boolean usePointStore = preResponse.isUse_point_store();
        updateCommonPoint(preResponse.getMax_point_value(), preResponse.getPoint_value(), usePoint);
        updateStorePoint(preResponse.getMax_point_store_value(), preResponse.getPoint_store_value(), usePointStore);
        if (usePoint != null && usePoint) {
            mPointGroup.check(R.id.usePoint);
        }
        else if (usePointStore != null && usePointStore) {
            mPointGroup.check(R.id.usePointStore);
        }
        else {
            mPointGroup.check(R.id.unusedPoint);
        }
    }
    
    /**
     * Both wrappers route to updatePointByView, each with its own edit field.
     */
    private void updateCommonPoint(BigDecimal max, BigDecimal back, Boolean usePoint) {
        updatePointByView(max, back, usePoint, mPointValue);
    }
    
    private void updateStorePoint(BigDecimal max, BigDecimal back, Boolean usePoint) {
        updatePointByView(max, back, usePoint, mPointStoreValue);
    }
    
    /**
     * The edit's tag keeps the maximum allowed, which the focus listeners and the value getters
     * read later. A null or zero maximum disables typing and clears the text.
     */
    private void updatePointByView(BigDecimal max, BigDecimal back, Boolean usePoint, EditText pointEdit) {
        pointEdit.setTag(max);
        if (max == null || max.signum() == 0) {
            pointEdit.setHint(R.string.open_order_89);
            pointEdit.setText(null);
            //如果不允许编辑 需要 不可以获取焦点
            pointEdit.setFocusableInTouchMode(false);
            pointEdit.setFocusable(false);
            pointEdit.setCursorVisible(false);
        }
        else {
            // The hint includes the maximum in plain form, so 500.00 appears as "500".
            pointEdit.setHint(getString(R.string.open_order_90).replace("xx", max.stripTrailingZeros()
                                                                                 .toPlainString()));
            // The server's value is written back only when that point type is in use. Otherwise
            // the clerk's text stays in the field.
            if (back != null && usePoint != null && usePoint) {
                pointEdit.setText(back.stripTrailingZeros()
                                          .toPlainString());
            }
            pointEdit.setFocusableInTouchMode(true);
            pointEdit.setFocusable(true);
            //如果允许编辑 设置输入框 可以获取焦点
            pointEdit.setCursorVisible(true);
        }
    }
    
    /**
     * Writes a formatted amount. When needUpdateLayout is set, it also shows the layout only for
     * values above zero, so null, zero and negative values hide it. Callers that pass false may
     * pass a null layout.
     */
    private void updateAmount(BigDecimal updateAmount, TextView textView, View layout, boolean negative, boolean needUpdateLayout) {
        textView.setText(priceText(updateAmount, negative));
        if (needUpdateLayout) {
            layout.setVisibility(updateAmount != null && updateAmount.signum() > 0 ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * Rebinds every row without changing the item count, so labels, prices and links pick up new
     * flags or a new currency.
     */
    private void notifyData() {
        adapter.notifyItemRangeChanged(0, adapter.getData()
                .size());
    }
    
    /**
     * Treats null as zero and rounds HALF_UP to two places, putting a minus sign after the symbol
     * for deductions. For example, 12.345 with negative true and a symbol of $ gives "$ -12.35".
     */
    private String priceText(BigDecimal number, boolean negative) {
        if (number == null) {
            number = BigDecimal.ZERO;
        }
        return selectCurrencyType.getSymbol_native() + (negative ? " -" : " ") + number.setScale(2, RoundingMode.HALF_UP)
                .toString();
    }
    
    
    /**
     * Opens the success screen with the order number and replaces this screen, so going back does
     * not return to a sale already paid.
     */
    @Override
    public void success(String order) {
        // Navigation is skipped while the activity is finishing or destroyed, since no new screen
        // should be started then.
        if (requireActivity().isFinishing()) {
            return;
        }
        if (requireActivity().isDestroyed()) {
            return;
        }
        SuccessFragment fragment = new SuccessFragment();
        Bundle arguments = new Bundle();
        arguments.putString("order_no", order);
        // The currency symbol is passed on only when the currency row is in use on this screen.
        if (!iCurrencyType) {
            arguments.putString("pay_method_currency_type", selectCurrencyType.getSymbol_native());
        }
        
        fragment.setArguments(arguments);
        startFragmentAndDestroyCurrent(fragment);
    }
    
}
