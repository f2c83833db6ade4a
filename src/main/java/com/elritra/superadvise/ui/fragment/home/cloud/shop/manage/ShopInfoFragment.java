package com.elritra.superadvise.ui.fragment.home.cloud.shop.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.model.home.cloud.shop.manage.ShopInfo;
import com.elritra.superadvise.presenter.fragment.home.cloud.shop.manage.ShopInfoPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.shop.manage.IShopInfoView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * 门店信息: shows the store passed as "store" (name, code, phone, address, map position, cloud
 * shop state). The position opens MapFragment and the open button OpenCloudFragment; both answer
 * 20001 on success, which reloads the information.
 */
public class ShopInfoFragment extends BaseFragment<IShopInfoView, ShopInfoPresenter> implements IShopInfoView {

    private static final int codeMap = 10001;
    private static final int codeOpenCloud = 10002;
    private static final int codeSuccess = 20001;

    private SwipeRefreshLayout refresh;
    private TextView departmentName;
    private TextView departmentCode;
    private TextView mobile;
    private TextView address;
    private TextView location;
    private TextView cloudStatus;
    private QMUIRoundButton openCloud;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if ((requestCode == codeMap || requestCode == codeOpenCloud) && resultCode == codeSuccess) {
            refresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public ShopInfoPresenter initPresenter() {
        return new ShopInfoPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.shop_info_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.shop_manage_1);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        location.setOnClickListener(v -> jump(new MapFragment(), codeMap));
        openCloud.setOnClickListener(v -> jump(new OpenCloudFragment(), codeOpenCloud));
        // Nothing is known until the first answer, so the open button waits for it.
        openCloud.setVisibility(View.GONE);

        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View rootView) {
        refresh = rootView.findViewById(R.id.refresh);
        departmentName = rootView.findViewById(R.id.departmentName);
        departmentCode = rootView.findViewById(R.id.departmentCode);
        mobile = rootView.findViewById(R.id.mobile);
        address = rootView.findViewById(R.id.address);
        location = rootView.findViewById(R.id.location);
        cloudStatus = rootView.findViewById(R.id.cloudStatus);
        openCloud = rootView.findViewById(R.id.openCloud);
    }

    /**
     * Both screens read the store as JSON under "store".
     */
    private void jump(BaseFragment<?, ?> fragment, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("store", JSONObject.toJSONString(presenter.getStore()));
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, requestCode);
    }

    @Override
    public void updateData() {
        ShopInfo info = presenter.getInfo();
        if (info == null) return;
        departmentName.setText(info.getDepartmentName());
        departmentCode.setText(info.getDepartmentCode());
        mobile.setText(info.getMobile());
        address.setText(info.getAddress());
        location.setText(info.hasLocation()
                ? info.getLatitude() + "，" + info.getLongitude()
                : getString(R.string.shop_manage_2));
        cloudStatus.setText(info.isGrantShop() ? R.string.shop_manage_3 : R.string.shop_manage_4);
        openCloud.setVisibility(info.isGrantShop() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }
}
