/*
 * Shows the coupons passed in as JSON arguments, lets the user check coupons that share one coupon
 * id, appends scanned coupons, and sends the checked ones with the pre-order parameters to the
 * presenter. The field currentProductId holds the coupon id of the current selection: the check
 * listeners set and clear it, and canSelect reads it to pick each row's background. initData
 * builds the adapter from couponList, which initArguments fills. When a pre-order reply contains
 * goods, the coupon list and reply are returned as fragment result 20000 and the fragment pops
 * itself.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.rapid.sales;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.home.cloud.rapid.sales.Coupon;
import com.elritra.superadvise.model.home.cloud.rapid.sales.PreOrderRequest;
import com.elritra.superadvise.model.home.cloud.rapid.sales.PreOrderResponse;
import com.elritra.superadvise.presenter.fragment.home.cloud.rapid.sales.CouponPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.rapid.sales.ICouponView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;
import java.util.stream.Collectors;

public class CouponFragment extends BaseFragment<ICouponView, CouponPresenter> implements ICouponView {

    /**
     * 扫码返回结果
     * @param requestCode 请求码
     * @param resultCode 返回码
     * @param data 返回结果
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 相当于 Activity 的 onActivityResult()
        if (data != null && requestCode == 10003 && resultCode == 20000) {
            // Only the scanner started from the top bar with request code 10003 that ends with
            // result 20000 gets here, and its "scan_result" extra is passed to the presenter as
            // the coupon code.
            String couponCode = data.getStringExtra("scan_result");
            this.presenter.scan(couponCode);
        }
    }

    @Override
    public CouponPresenter initPresenter() {
        return new CouponPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.rapid_sales_coupon_fragment;
    }

    @Override
    public String getTitle() {
        return "优惠券";
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // Request code 10003 is the one onFragmentResult matches.
        topBar.addRightImageButton(R.mipmap.home_scan, R.id.zds_right).setOnClickListener(v -> jumpScanFragment(10003));
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
    }

    @Override
    protected void initArguments(Bundle args) {
        preParams = JSONObject.parseObject(args.getString("pre_order_request"));
        couponList = JSONArray.parseArray(args.getString("coupon_list")).toJavaList(Coupon.class);
        // The first checked coupon fixes the selectable coupon id. For example, with A unchecked
        // and B checked with id X, currentProductId becomes X. With none checked it stays null,
        // and every row is selectable.
        for (Coupon coupon : couponList) {
            if (coupon.isCheck()) {
                currentProductId = coupon.getCouponId();
                break;
            }
        }
    }

    private void findViewById(View rootView) {
        recycler = rootView.findViewById(R.id.recycler);
        confirm = rootView.findViewById(R.id.confirm);
    }

    private void initData() {
        adapter = new BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.rapid_sales_coupon_item, couponList) {
            @Override
            protected void convert(BaseViewHolder helper, Coupon item) {
                // The old listener is cleared before setChecked, because setChecked fires the
                // listener and a recycled view would otherwise run another item's handler while
                // being bound.
                helper.setText(R.id.productName, item.getProductName())
                        .setText(R.id.date, item.getDateText())
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setBackgroundRes(R.id.background, canSelect(item.getCouponId()) ? R.mipmap.coupon_background_select : R.mipmap.coupon_background_normal)
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                            // 判断是否选择相同类型
                            boolean flag = StringUtil.isEmpty(currentProductId) || StringUtil.isEquals(currentProductId, item.getCouponId());
                            // 选中-不是相同类型，表示不可以选中
                            if (isChecked && !flag) {
                                // 还原选中状态
                                toast("不能选择不同类型的优惠券");
                                // Unchecking re-enters this listener with isChecked false, but
                                // flag is still false, so none of the branches below runs and no
                                // state changes.
                                buttonView.setChecked(false);
                                return;
                            }
                            // 选中-原来没有选中任何优惠券
                            if (isChecked && StringUtil.isEmpty(currentProductId)) {
                                item.setCheck(isChecked);
                                // The full-range refresh redraws every row so rows with other
                                // coupon ids switch to the normal background.
                                currentProductId = item.getCouponId();
                                adapter.notifyItemRangeChanged(0, adapter.getData().size());
                            }
                            // 选中-原来选中的优惠券就是当前这个
                            else if (isChecked && StringUtil.isEquals(currentProductId, item.getCouponId())) {
                                item.setCheck(isChecked);
                            }
                            // 取消选中-并且判断是否同一个类型
                            else if (!isChecked && flag) {
                                // flag2 stays true only when no coupon with a different coupon
                                // code is still checked, so rows are told apart by coupon code
                                // here, not by coupon id.
                                boolean flag2 = true;
                                for (Coupon coupon : adapter.getData()) {
                                    // 相同优惠券不处理，不是相同优惠券是否有选择
                                    if (StringUtil.isNotEquals(coupon.getCouponCode(), item.getCouponCode()) && coupon.isCheck()) {
                                        // 还有其他被选中的
                                        Log.d("==", "还有其他选中项");
                                        flag2 = false;
                                        break;
                                    }
                                }
                                // 取消当前项的选中状态，没有其他选中项时清除当前类型
                                item.setCheck(false);
                                if (flag2) {
                                    // Clearing the id after the last checked coupon makes every
                                    // row selectable again, and the refresh restores their
                                    // backgrounds.
                                    currentProductId = null;
                                    adapter.notifyItemRangeChanged(0, adapter.getData().size());
                                }
                            }
                        });
            }
        };
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping a row toggles its CheckBox, which runs the same checked-change listener. If
            // the row's view is not currently bound, getViewByPosition gives null and the tap does
            // nothing.
            Coupon coupon = (Coupon) adapter.getItem(position);
            if (coupon != null) {
                CheckBox check = (CheckBox) adapter.getViewByPosition(this.recycler, position, R.id.check);
                if (check != null) {
                    boolean isCheck = coupon.isCheck();
                    check.setChecked(!isCheck);
                }
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int dp10 = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int dp15 = getResources().getDimensionPixelSize(R.dimen.dp_15);
        recycler.addItemDecoration(new CustomItemDecoration(dp10, dp10, dp15));
        recycler.setAdapter(adapter);
        confirm.setOnClickListener(v -> {
            // With no coupons at all, no pre-order is sent.
            if (couponList.isEmpty()) {
                toast("暂无优惠券");
                return;
            }
            PreOrderRequest paramsCoupon = new PreOrderRequest();
            // preParams is sent with the checked coupons; the reply arrives in onResponse.
            preParams.put("loLifeCouponDTOs", couponList.stream().filter(Coupon::isCheck).collect(Collectors.toList()));
            this.presenter.preOrder(preParams);
        });
    }

    private boolean canSelect(String couponId) {
        // Uses the same test as flag in the check listener, so a row's background matches whether
        // checking it would be accepted.
        return StringUtil.isEmpty(currentProductId) || StringUtil.isEquals(currentProductId, couponId);
    }

    private BaseQuickAdapter<Coupon, BaseViewHolder> adapter;
    private JSONObject preParams; // 预下单参数
    private List<Coupon> couponList; // 优惠券列表
    private RecyclerView recycler;
    private View confirm;
    /**
     * Coupon id of the checked coupons. It is null or empty when none is checked.
     */
    private String currentProductId;

    // 刷新列表，子项为非重复选项
    @Override
    public void addData(List<Coupon> newData) {
        if (newData != null && !newData.isEmpty()) {
            // Only the first new coupon's id is compared. For example, with existing ids [X], new
            // data [X] is dropped and new data [Y] is appended.
            String couponId = newData.get(0).getCouponId();
            boolean flag = false;
            for (Coupon coupon : adapter.getData()) {
                if (StringUtil.isEquals(coupon.getCouponId(), couponId)) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                adapter.addData(newData);
            }
        }
    }

    @Override
    public void onResponse(String msg, PreOrderResponse data) {
        toast(msg);
        // Without goods in the reply, only the message is shown and the fragment stays open.
        if (data != null && data.getGoodsDTOs() != null && !data.getGoodsDTOs().isEmpty()) {
            Intent intent = new Intent();
            // The serialized list carries each coupon's check state as set by the check listeners.
            intent.putExtra("coupon_list", JSONArray.toJSONString(couponList));
            intent.putExtra("pre_order_response", JSONObject.toJSONString(data));
            // The result code 20000 is the same one this fragment accepts from the scanner.
            setFragmentResult(20000, intent);
            popBackStack();
        }
    }

}
