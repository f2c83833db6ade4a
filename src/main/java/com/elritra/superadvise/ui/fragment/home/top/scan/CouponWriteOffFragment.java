/*
 * Shows a coupon's details for write-off and lets the user confirm it. init binds the views, wires
 * pull-to-refresh and the confirm button to the presenter, fills the store name from the cached
 * user info and starts the first load with the spinner showing. The presenter answers through
 * updateData, refreshComplete and dialog.
 */
package com.elritra.superadvise.ui.fragment.home.top.scan;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.presenter.fragment.home.top.scan.CouponWriteOffPresenter;
import com.elritra.superadvise.view.fragment.home.top.scan.ICouponWriteOffView;

public class CouponWriteOffFragment extends BaseFragment<ICouponWriteOffView, CouponWriteOffPresenter> implements ICouponWriteOffView {
    private SwipeRefreshLayout refresh;
    private TextView couponName;
    private TextView memberName;
    private TextView mobile;
    private TextView storeName;
    private View confirm;

    /**
     * Argument key under which the presenter reads the coupon code; callers must put the code in
     * the arguments with it.
     */
    public static final String keyCouponCode = "coupon_code";

    @Override
    public CouponWriteOffPresenter initPresenter() {
        // Without arguments the presenter keeps no code.
        return new CouponWriteOffPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.top_coupon_write_off_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.coupon_write_off_1);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        // initData must follow findViewById because it uses the bound views.
        initData();
        // Setting the spinner by hand does not fire the refresh listener, so the first load is
        // started directly.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View v) {
        refresh = v.findViewById(R.id.refresh);
        couponName = v.findViewById(R.id.couponName);
        memberName = v.findViewById(R.id.memberName);
        mobile = v.findViewById(R.id.mobile);
        storeName = v.findViewById(R.id.storeName);
        confirm = v.findViewById(R.id.confirm);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        // The store name comes from the cached user, not from the coupon response, and is not
        // updated on refresh.
        storeName.setText(UserInfo.getCache().getDepartment_name());
        confirm.setOnClickListener(v -> presenter.confirm());
    }

    @Override
    public void updateData(JSONObject data) {
        couponName.setText(data.getString("ticket_name"));
        memberName.setText(data.getString("customer_name"));
        mobile.setText(data.getString("customer_phone"));
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void dialog(boolean ok, String msg) {
        (new DialogUtil(getContext())).two(msg, () -> {
            if(ok) {
                popBackStack();
            }
        }).show();
    }
}
