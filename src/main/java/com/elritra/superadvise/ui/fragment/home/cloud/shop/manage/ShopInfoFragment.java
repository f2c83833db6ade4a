/*
 * Shows one store's information and lets its phone and address be edited in place. init binds the
 * views and starts the first load, and updateData fills the text from the presenter's ShopInfo.
 * Editing needs that ShopInfo: the top bar button builds a new UpdatePresenter and
 * AddressPresenter from it, and initData then copies their values into the edit box. Save hands
 * the edited values to UpdatePresenter, and on success the box is hidden and the store is loaded
 * again.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.shop.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.model.home.cloud.shop.manage.ShopInfo;
import com.elritra.superadvise.presenter.fragment.home.cloud.shop.manage.AddressPresenter;
import com.elritra.superadvise.presenter.fragment.home.cloud.shop.manage.ShopInfoPresenter;
import com.elritra.superadvise.presenter.fragment.home.cloud.shop.manage.UpdatePresenter;
import com.elritra.superadvise.view.fragment.home.cloud.shop.manage.IAddressView;
import com.elritra.superadvise.view.fragment.home.cloud.shop.manage.IShopInfoView;
import com.elritra.superadvise.view.fragment.home.cloud.shop.manage.IUpdateView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * 门店信息: shows the store passed as "store" (name, code, phone, address, map position, cloud
 * shop state), loaded again on a pull. "编辑" opens the phone (UpdatePresenter) and the address
 * (AddressPresenter) for editing; saving sends both through UpdatePresenter and loads the store again.
 */
public class ShopInfoFragment extends BaseFragment<IShopInfoView, ShopInfoPresenter>
        implements IShopInfoView, IUpdateView, IAddressView {

    private SwipeRefreshLayout refresh;
    private TextView departmentName;
    private TextView departmentCode;
    private TextView mobile;
    private TextView address;
    private TextView location;
    private TextView cloudStatus;
    private View editBox;
    private EditText editMobile;
    private EditText editAddress;

    // BaseFragment binds only its own presenter: the update presenter gets this view set by hand.
    private UpdatePresenter updatePresenter;
    /**
     * Given no view; it only holds the ShopInfo whose address fills the edit box.
     */
    private AddressPresenter addressPresenter;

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
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        topBar.addRightTextButton(getString(R.string.shop_manage_5), R.id.zds_right).setOnClickListener(v -> {
            ShopInfo info = presenter.getInfo();
            // Until the first load has produced a ShopInfo, tapping edit does nothing.
            if (info == null) return;
            Bundle value = new Bundle();
            value.putString("value", info.getMobile());
            value.putString("store_id", presenter.getStore().getDepartment_id());
            // Both presenters are made anew on each tap, so a second tap discards unsaved edits
            // and starts again from the loaded values.
            updatePresenter = new UpdatePresenter(value);
            updatePresenter.view = this;
            Bundle shop = new Bundle();
            // The whole ShopInfo goes over as JSON text under the key shop, and the address
            // presenter's shop is read back from it.
            shop.putString("shop", JSON.toJSONString(info));
            addressPresenter = new AddressPresenter(shop);
            initData();
        });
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
        // Runs before the first refresh, so the edit fields and the save button are bound before
        // any data arrives.
        findViewById(rootView);

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        // Setting refreshing by hand does not call the refresh listener, so the first load is
        // started explicitly on the next line.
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
        // Without a position a placeholder text is shown. With one, latitude 22.5 and longitude
        // 113.9 show as 22.5，113.9, with a full-width comma.
        location.setText(info.hasLocation()
                ? info.getLatitude() + "，" + info.getLongitude()
                : getString(R.string.shop_manage_2));
        cloudStatus.setText(info.isGrantShop() ? R.string.shop_manage_3 : R.string.shop_manage_4);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void findViewById(View view) {
        editBox = view.findViewById(R.id.editBox);
        editMobile = view.findViewById(R.id.editMobile);
        editAddress = view.findViewById(R.id.editAddress);
        view.findViewById(R.id.save).setOnClickListener(v -> {
            JSONObject json = new JSONObject();
            // Save depends on updatePresenter, which exists only after the edit button has run.
            // The department id comes from it, not from the shop presenter.
            json.put("departmentId", updatePresenter.getStoreID());
            json.put("mobile", editMobile.getText().toString());
            json.put("address", editAddress.getText().toString());
            // Phone and address go out together in one JSON string, even if only one of them was
            // changed.
            updatePresenter.update(json.toJSONString());
        });
    }

    @Override
    public void initData() {
        // The phone comes from the value given to UpdatePresenter, and the address from the
        // ShopInfo copied into AddressPresenter.
        editMobile.setText(updatePresenter.getValue());
        editAddress.setText(addressPresenter.getShop().getAddress());
        editBox.setVisibility(View.VISIBLE);
    }

    @Override
    public void success() {
        editBox.setVisibility(View.GONE);
        // Loads the store again so the shown phone and address reflect the saved values.
        presenter.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the view set by hand in the edit button handler, because the base class does not
        // manage that reference.
        if (updatePresenter != null) updatePresenter.view = null;
    }
}
