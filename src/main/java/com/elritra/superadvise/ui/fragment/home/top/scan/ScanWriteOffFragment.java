/*
 * Shows the details behind a scanned write-off code and lets the user confirm it. The scan string
 * arrives in the arguments under KeyScanResult. Whether it contains "coupon_" or "reservation_"
 * decides the top-bar title and which fields are listed, and the prefix is stripped to give
 * getCode. init starts presenter.refresh. updateData then turns the presenter's JSON object into
 * label/value rows. The confirm button reloads while the data is empty and submits otherwise.
 */
package com.elritra.superadvise.ui.fragment.home.top.scan;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.presenter.fragment.home.top.scan.ScanWriteOffPresenter;
import com.elritra.superadvise.view.fragment.home.top.scan.IScanWriteOffView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

public class ScanWriteOffFragment extends BaseFragment<IScanWriteOffView, ScanWriteOffPresenter> implements IScanWriteOffView {
    /**
     * This is the argument key under which the caller passes the raw scan string.
     */
    public static final String KeyScanResult = "scan_result"; //扫码结果
    private String mResult;
    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    private View mConfirm;
    private BaseQuickAdapter<LabelValue, BaseViewHolder> mAdapter;

    @Override
    public ScanWriteOffPresenter initPresenter() {
        return new ScanWriteOffPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.top_scan_fragment;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // initTopBar, isCoupon, isReservation and getCode all call contains on mResult, so the
        // bundle must carry a non-null string under this key.
        mResult = arguments.getString(KeyScanResult);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mRefresh = view.findViewById(R.id.refresh);
        mRecycler = view.findViewById(R.id.recycler);
        mConfirm = view.findViewById(R.id.confirm);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // Because contains is used, the marker can appear anywhere in the string. The coupon check
        // runs first, so a string holding both markers counts as a coupon. A string holding
        // neither keeps the empty title that getTitle returns.
        if (mResult.contains("coupon_")) {
            topBar.setTitle("优惠券核销");
        } else if (mResult.contains("reservation_")) {
            topBar.setTitle("预约核销");
        }
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        mRefresh.setColorSchemeResources(R.color.color_theme);
        // Swipe refresh goes straight to the presenter; the spinner is cleared later through
        // refreshComplete.
        mRefresh.setOnRefreshListener(() -> presenter.refresh());
        mAdapter = new BaseQuickAdapter<LabelValue, BaseViewHolder>(R.layout.top_scan_item) {
            @Override
            protected void convert(final BaseViewHolder helper, LabelValue item) {
                // The divider's visibility depends on the row: the first row (position 0) passes
                // false and every later row passes true.
                helper.setGone(R.id.line, helper.getBindingAdapterPosition() > 0)
                        .setText(R.id.label, item.getLabel())
                        .setText(R.id.value, item.getValue());
            }
        };
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(mAdapter);
        mConfirm.setOnClickListener(v -> {
            // Empty data means nothing has been loaded yet, so confirm retries the load with the
            // spinner showing instead of submitting.
            if (presenter.getData().isEmpty()) {
                mRefresh.setRefreshing(true);
                presenter.refresh();
            } else {
                presenter.submit();
            }
        });
        //加载数据
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public boolean isCoupon() {
        // isCoupon and isReservation use the same contains tests as initTopBar, so the title, the
        // rows and the code always agree on the type.
        return mResult.contains("coupon_");
    }

    @Override
    public boolean isReservation() {
        return mResult.contains("reservation_");
    }

    @Override
    public String getCode() {
        if (isCoupon()) {
            // The prefix length is cut from the front, so this yields the code when the string
            // begins with the marker: "coupon_123".substring(7) gives "123".
            return mResult.substring("coupon_".length());
        } else if (isReservation()) {
            return mResult.substring("reservation_".length());
        } else {
            // For a string with neither marker the code is empty.
            return "";
        }
    }

    @Override
    public void updateData() {
        // The coupon rows take the store name from the cached user info rather than from the
        // response; the reservation rows take every value from the response.
        JSONObject jsonObject = presenter.getData();
        List<LabelValue> list = new ArrayList<>();
        if (isCoupon()) {
            list.add(new LabelValue("优惠券名称", jsonObject.getString("ticket_name")));
            list.add(new LabelValue("会员名称", jsonObject.getString("customer_name")));
            list.add(new LabelValue("手机号码", jsonObject.getString("customer_phone")));
            list.add(new LabelValue("门店名称", UserInfo.getCache().getDepartment_name()));
        } else if (isReservation()) {
            list.add(new LabelValue("会员昵称", jsonObject.getString("nickname")));
            list.add(new LabelValue("手机号码", jsonObject.getString("mobile")));
            list.add(new LabelValue("预约人数", jsonObject.getString("reservationNum") + "人"));
            list.add(new LabelValue("期待参与日期", jsonObject.getString("reservationTime")));
            list.add(new LabelValue("预约门店", jsonObject.getString("departmentName")));
        }
        // The row list is replaced, not appended; for a string with neither marker the list ends
        // up empty.
        mAdapter.setNewData(list);
    }

    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    @Override
    public void dialog(final boolean pop, String msg) {
        // The dialog's callback pops this fragment off the back stack only when pop is true;
        // otherwise the user stays on this screen.
        new DialogUtil(getContext()).two(msg, () -> {
            if (pop) {
                popBackStack();
            }
        }).show();
    }
}
