/*
 * Shows one delivery address in a form and lets the user add it, change it or delete it for the
 * store passed in the arguments. initArguments parses the address and store JSON, then init binds
 * the views, fills them and asks the presenter to prepare the region picker without showing it.
 * Whether the create button or the delete and update buttons appear depends on isCreate. Each
 * button builds a JSONObject from the fields, the presenter's chosen province, city and district,
 * and the store's department id, then hands it to the presenter. On saveSuccess the fragment
 * returns result 20002 and closes.
 */
package com.elritra.superadvise.ui.fragment.mine.setting.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.mine.setting.BaseAddress;
import com.elritra.superadvise.model.mine.setting.Local;
import com.elritra.superadvise.presenter.fragment.mine.setting.store.AddressPresenter;
import com.elritra.superadvise.view.fragment.mine.seting.store.IAddressView;

import java.util.List;

public class AddressDetailFragment extends BaseFragment<IAddressView, AddressPresenter> implements IAddressView {
    /**
     * Parsed from the "base_address" argument; its creator id decides the mode and its id names
     * the record for delete and update.
     */
    private BaseAddress baseAddress;
    /**
     * Parsed from the "store" argument; its department id goes into every request this screen
     * sends.
     */
    private Store store;

    private EditText receiverName;//收货人
    private EditText receiverMobile;//收货人手机号
    private TextView provinceAndCityAndDistrict;//收货人所在地
    private EditText address;//详细地址

    private View create, delete, update;//新增，删除，修改

    /**
     * Stays null until updatePickerData builds it, so the region click and onDestroy both test for
     * null.
     */
    private OptionsPickerView<Local> picker = null;

    @Override
    public AddressPresenter initPresenter() {
        return new AddressPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.store_address_detail_fragment;
    }

    @Override
    public String getTitle() {
        // The title follows the same create or update mode that decides which buttons are visible.
        return getString(isCreate() ? R.string.store_setting_25 : R.string.store_setting_26);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        String baseAddressStr = arguments.getString("base_address");
        // Both keys must hold JSON object strings; parsing here, before init, lets initData read
        // baseAddress.
        baseAddress = JSONObject.parseObject(baseAddressStr).toJavaObject(BaseAddress.class);
        String storeStr = arguments.getString("store");
        store = JSONObject.parseObject(storeStr).toJavaObject(Store.class);
    }

    @Override
    protected void init(View root) {
        super.init(root);
        findViewById(root);
        initData();

        // Builds the picker early with show false, so a later tap on the region can open it at
        // once.
        presenter.updatePickerData(false);
    }

    private void findViewById(View root) {
        receiverName = root.findViewById(R.id.receiverName);
        receiverMobile = root.findViewById(R.id.receiverMobile);
        provinceAndCityAndDistrict = root.findViewById(R.id.provinceAndCityAndDistrict);
        address = root.findViewById(R.id.address);

        create = root.findViewById(R.id.create);
        delete = root.findViewById(R.id.delete);
        update = root.findViewById(R.id.update);
    }

    private void initData() {
        //收货人
        receiverName.setText(baseAddress.getReceiverName());
        //收货人手机号
        receiverMobile.setText(baseAddress.getReceiverMobile());
        //所在地区
        presenter.setPCDText(baseAddress.getProvince(), baseAddress.getCity(), baseAddress.getDistrict());
        provinceAndCityAndDistrict.setText(StringUtil.connect(" ", baseAddress.getProvince(), baseAddress.getCity(), baseAddress.getDistrict()));
        provinceAndCityAndDistrict.setOnClickListener(v -> {
            OptionsPickerView<Local> p = AddressDetailFragment.this.picker;
            // When no picker exists yet, true is passed so that updatePickerData shows the picker
            // as soon as it is built.
            if (p == null) presenter.updatePickerData(true);
            else p.show();
        });
        //详细地址
        address.setText(baseAddress.getAddress());
        //新增
        create.setVisibility(isCreate() ? View.VISIBLE : View.GONE);
        create.setOnClickListener(v -> {
            JSONObject jsonObject = new JSONObject();

            // Fields are checked in form order, and the first empty one stops the save with its
            // own toast, so the presenter never gets a partial object.
            if (StringUtil.isEmpty(receiverName.getText().toString())) {
                toast(R.string.store_setting_27);
                return;
            }
            jsonObject.put("receiverName", receiverName.getText().toString());

            if (StringUtil.isEmpty(receiverMobile.getText().toString())) {
                toast(R.string.store_setting_28);
                return;
            }
            jsonObject.put("receiverMobile", receiverMobile.getText().toString());

            // All three region parts come from the presenter's selection, not from the text view,
            // and any one missing stops the save.
            if (StringUtil.isEmpty(presenter.getPText()) || StringUtil.isEmpty(presenter.getCText()) || StringUtil.isEmpty(presenter.getDText())) {
                toast(R.string.store_setting_29);
                return;
            }
            jsonObject.put("province", presenter.getPText());
            jsonObject.put("city", presenter.getCText());
            jsonObject.put("district", presenter.getDText());
            if (StringUtil.isEmpty(address.getText().toString())) {
                toast(R.string.store_setting_30);
                return;
            }
            jsonObject.put("address", address.getText().toString());
            // Unlike update, create sends no id.
            jsonObject.put("departmentId", getStore().getDepartment_id());

            presenter.create(jsonObject);
        });
        //删除
        delete.setVisibility(isUpdate() ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> {
            JSONObject jsonObject = new JSONObject();
            // Delete sends only the id and department id, with no field checks.
            jsonObject.put("id", baseAddress.getId());
            jsonObject.put("departmentId", getStore().getDepartment_id());
            presenter.delete(jsonObject);
        });
        //修改
        update.setVisibility(isUpdate() ? View.VISIBLE : View.GONE);
        update.setOnClickListener(v -> {
            JSONObject jsonObject = new JSONObject();

            // Update runs the same checks in the same order as create.
            if (StringUtil.isEmpty(receiverName.getText().toString())) {
                toast(R.string.store_setting_27);
                return;
            }
            jsonObject.put("receiverName", receiverName.getText().toString());

            if (StringUtil.isEmpty(receiverMobile.getText().toString())) {
                toast(R.string.store_setting_28);
                return;
            }
            jsonObject.put("receiverMobile", receiverMobile.getText().toString());

            if (StringUtil.isEmpty(presenter.getPText()) || StringUtil.isEmpty(presenter.getCText()) || StringUtil.isEmpty(presenter.getDText())) {
                toast(R.string.store_setting_29);
                return;
            }
            jsonObject.put("province", presenter.getPText());
            jsonObject.put("city", presenter.getCText());
            jsonObject.put("district", presenter.getDText());
            if (StringUtil.isEmpty(address.getText().toString())) {
                toast(R.string.store_setting_30);
                return;
            }
            jsonObject.put("address", address.getText().toString());

            // The existing id is added so the presenter can name the record being changed.
            jsonObject.put("id", baseAddress.getId());
            jsonObject.put("departmentId", getStore().getDepartment_id());

            presenter.update(jsonObject);
        });
    }

    private boolean isCreate() {
        // Create mode applies when the address has no creator, or when the creator is not the
        // cached current user. For example, creator "u1" with cached user "u2" opens a create form
        // that is prefilled with that address.
        return StringUtil.isEmpty(baseAddress.getCreateUserId()) || !baseAddress.getCreateUserId().equals(UserInfo.getCache().getUser_id());
    }

    private boolean isUpdate() {
        return !isCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a visible picker here keeps its dialog from outliving the fragment.
        if (picker != null && picker.isShowing()) picker.dismissImmediately();
    }

    @Override
    public Store getStore() {
        return store;
    }

    @Override
    public void saveSuccess() {
        // AddressFragment reloads its list only on result code 20002, answering request 10002.
        setFragmentResult(20002, new Intent());
        popBackStack();
    }

    @Override
    public void updatePickerData(boolean show) {
        // Each call builds a new picker that replaces the old one. On confirm, the presenter
        // records the three indexes and the text is rebuilt from its new province, city and
        // district.
        picker = new OptionsPickerBuilder(getContext(), (options1, options2, options3, v) -> {
            presenter.selectLocal(options1, options2, options3);
            provinceAndCityAndDistrict.setText(StringUtil.connect(" ", presenter.getPText(), presenter.getCText(), presenter.getDText()));
        }).build();
        //选项1、选项2、选项3的数据源
        picker.setPicker(presenter.getPList(), presenter.getCList(), presenter.getDList());
        //设置选中的item位置,setSelectOptions((选项1选中位置), (选项2选中位置), (选项3选中位置));
        picker.setSelectOptions(presenter.getPIndex(), presenter.getCIndex(), presenter.getDIndex());
        // The picker is built either way, but it is shown only when the caller asks for it.
        if (show) picker.show();
    }

    @Override
    public void addData(List<BaseAddress> newData) {

    }

    @Override
    public void setNewData(List<BaseAddress> newData) {

    }

    @Override
    public void setEmptyDataView() {

    }

    @Override
    public void setEmptyErrorView() {

    }

    @Override
    public void setEnableLoadMore(boolean enable) {

    }

    @Override
    public void refreshComplete() {

    }

    @Override
    public void loadMoreComplete() {

    }

    @Override
    public void loadMoreEnd(boolean gone) {

    }

    @Override
    public void loadMoreFail() {

    }
}
