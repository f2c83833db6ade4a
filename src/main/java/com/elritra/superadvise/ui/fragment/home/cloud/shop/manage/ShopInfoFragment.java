package com.elritra.superadvise.ui.fragment.home.cloud.shop.manage;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.model.home.cloud.shop.manage.ShopInfo;
import com.elritra.superadvise.presenter.fragment.home.cloud.shop.manage.ShopInfoPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.shop.manage.IShopInfoView;

/**
 * 门店信息: shows the store passed as "store" (name, code, phone, address, map position, cloud
 * shop state), loaded again on a pull.
 */
public class ShopInfoFragment extends BaseFragment<IShopInfoView, ShopInfoPresenter> implements IShopInfoView {

    private SwipeRefreshLayout refresh;
    private TextView departmentName;
    private TextView departmentCode;
    private TextView mobile;
    private TextView address;
    private TextView location;
    private TextView cloudStatus;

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
        refresh = rootView.findViewById(R.id.refresh);
        departmentName = rootView.findViewById(R.id.departmentName);
        departmentCode = rootView.findViewById(R.id.departmentCode);
        mobile = rootView.findViewById(R.id.mobile);
        address = rootView.findViewById(R.id.address);
        location = rootView.findViewById(R.id.location);
        cloudStatus = rootView.findViewById(R.id.cloudStatus);

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        refresh.setRefreshing(true);
        presenter.refresh();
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
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }
}
