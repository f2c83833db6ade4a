/*
 * Collects a new mailing address and hands the validated address to the presenter. The address has
 * a name, a mobile number, a province/city/area chosen from a three-level picker, and a detail
 * line. The presenter is built from the fragment arguments and owns the region lists and the
 * selected indices; the picker only reports indices back to it, and the region label is re-read
 * from it. init wires the views, installs the click handlers and asks the presenter for region
 * data without opening the picker. When the presenter reports success, the store is returned to
 * the opening fragment as JSON and this screen pops itself.
 */
package com.elritra.superadvise.ui.fragment.mine.setting.store;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.model.mine.setting.Local;
import com.elritra.superadvise.model.mine.setting.MailingAddress;
import com.elritra.superadvise.presenter.fragment.mine.setting.store.MailingAddressAddPresenter;
import com.elritra.superadvise.view.fragment.mine.seting.store.IMailingAddressAddView;

public class MailingAddressAddFragment extends BaseFragment<IMailingAddressAddView, MailingAddressAddPresenter> implements IMailingAddressAddView {

    private EditText name, mobile, detailAddress;
    private TextView local;
    /**
     * Null until updateLocalData first runs; the region label's tap handler uses null to decide
     * between requesting data and reopening an existing picker.
     */
    private OptionsPickerView<Local> localPicker = null;
    private View add, delete, edit;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picker is dismissed only if it was ever built; dismissing it immediately keeps it
        // from staying on screen after the fragment is gone.
        if (localPicker != null)
            localPicker.dismissImmediately();
    }

    @Override
    public MailingAddressAddPresenter initPresenter() {
        return new MailingAddressAddPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.mailing_address_detail_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.store_setting_25);
    }

    @Override
    protected void init(View root) {
        super.init(root);
        // Views must be looked up before initData, because the listeners it installs read these
        // fields.
        findViewById(root);
        initData();
        // Loads region data up front with false; updateLocalData builds the picker but shows it
        // only when its flag is true.
        presenter.getLocalData(false);
    }

    private void findViewById(View root) {
        name = root.findViewById(R.id.name);
        mobile = root.findViewById(R.id.mobile);
        local = root.findViewById(R.id.local);
        detailAddress = root.findViewById(R.id.detailAddress);
        add = root.findViewById(R.id.add);
        delete = root.findViewById(R.id.delete);
        edit = root.findViewById(R.id.edit);

        setRedHint(root.findViewById(R.id.nameLabel), R.string.store_setting_17);
        setRedHint(root.findViewById(R.id.mobileLabel), R.string.store_setting_19);
        setRedHint(root.findViewById(R.id.localLabel), R.string.store_setting_21);
        setRedHint(root.findViewById(R.id.detailAddressLabel), R.string.store_setting_23);
    }

    private void initData() {
        // If a tap arrives before any picker exists, the data request is repeated with true
        // instead.
        local.setOnClickListener(view -> {
            if (localPicker == null)
                presenter.getLocalData(true);
            else
                localPicker.show();
        });

        // The layout is shared with the edit screen, so only the add button is shown here and
        // delete and edit are hidden.
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(view -> {
            // Fields are checked in form order, and the first empty one shows its toast and stops
            // the add; a new address always starts unchecked.
            MailingAddress address = new MailingAddress();
            address.setChecked(false);
            address.setName(name.getText().toString());
            if (TextUtils.isEmpty(address.getName())) {
                toast(R.string.store_setting_27);
                return;
            }
            address.setMobile(mobile.getText().toString());
            if (TextUtils.isEmpty(address.getMobile())) {
                toast(R.string.store_setting_28);
                return;
            }
            // The region comes from the presenter's current selection, not from the label text, so
            // the check depends on what the presenter holds rather than on what the label shows.
            address.setProvince(presenter.getProvinceText());
            address.setCity(presenter.getCityText());
            address.setArea(presenter.getAreaText());
            if (TextUtils.isEmpty(address.getProvince())
                    || TextUtils.isEmpty(address.getCity())
                    || TextUtils.isEmpty(address.getArea())) {
                toast(R.string.store_setting_29);
                return;
            }
            address.setRegionAddress(detailAddress.getText().toString());
            if (TextUtils.isEmpty(address.getRegionAddress())) {
                toast(R.string.store_setting_30);
                return;
            }
            presenter.addMailingAddress(address);
        });
        delete.setVisibility(View.GONE);
        edit.setVisibility(View.GONE);
    }

    @Override
    public void updateLocalData(boolean isShowPicker) {
        // Each call builds a fresh picker, replacing any earlier one; the callback stores the
        // three chosen indices in the presenter and then redraws the label from it.
        localPicker = new OptionsPickerBuilder(getContext(), (options1, option2, options3, v) -> {
            presenter.selectLocal(options1, option2, options3);
            local.setText(presenter.getProvinceCityArea());
        }).build();
        localPicker.setPicker(
                presenter.getProvinceList(),
                presenter.getCityList(),
                presenter.getAreaList());
        // Preselects the presenter's current indices, so the picker opens on the stored region.
        localPicker.setSelectOptions(
                presenter.getProvinceIndex(),
                presenter.getCityIndex(),
                presenter.getAreaIndex());
        if (isShowPicker)
            localPicker.show();
    }

    @Override
    public void success() {
        Intent intent = new Intent();
        intent.putExtra("store", JSONObject.toJSONString(presenter.getStore()));
        // Result code 20001 is the one MailingAddressFragment expects for its add request 10001.
        setFragmentResult(20001, intent);
        popBackStack();
    }
}
