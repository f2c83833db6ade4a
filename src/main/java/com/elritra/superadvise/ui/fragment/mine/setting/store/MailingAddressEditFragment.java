/*
 * Shows an existing mailing address for editing or deletion, using the same layout as the add
 * screen. The presenter is created from the fragment arguments. It supplies the address being
 * edited, plus the region lists and selected indices for the three-level picker. initData
 * pre-fills the form from the presenter; the edit button then validates the fields and sends a
 * rebuilt address through the presenter, while delete goes to the presenter directly. Both
 * outcomes return the presenter's store as JSON under the same result code and pop this screen.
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
import com.elritra.superadvise.presenter.fragment.mine.setting.store.MailingAddressEditPresenter;
import com.elritra.superadvise.view.fragment.mine.seting.store.IMailingAddressEditView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class MailingAddressEditFragment extends BaseFragment<IMailingAddressEditView, MailingAddressEditPresenter>
        implements IMailingAddressEditView {

    private EditText name, mobile, detailAddress;
    private TextView local;
    private OptionsPickerView<Local> localPicker = null;
    private View add, delete, edit;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the picker only if updateLocalData ever built it, so it does not stay on
        // screen after the fragment is destroyed.
        if (localPicker != null)
            localPicker.dismissImmediately();
    }

    @Override
    public MailingAddressEditPresenter initPresenter() {
        return new MailingAddressEditPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.mailing_address_detail_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.store_setting_26);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        // Only defers to the base class, so the bar keeps its default setup.
        super.initTopBar(topBar);
    }


    @Override
    protected void init(View root) {
        super.init(root);
        // Lookup must come first, because initData fills and wires these fields.
        findViewById(root);
        initData();
        // Requests region data with false; updateLocalData shows the picker only when its flag is
        // true, so here it is prepared but not opened.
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
        // The presenter must already hold an address here; its fields seed the form. The region
        // label is filled from the presenter's combined text rather than from this object.
        MailingAddress mailingAddress = presenter.getMailingAddress();
        name.setText(mailingAddress.getName());
        mobile.setText(mailingAddress.getMobile());
        local.setOnClickListener(view -> {
            // Until a picker exists, a tap re-requests the region data with true.
            if (localPicker == null)
                presenter.getLocalData(true);
            else
                localPicker.show();
        });
        local.setText(presenter.getProvinceCityArea());
        detailAddress.setText(mailingAddress.getRegionAddress());

        // Shared layout: the add button is hidden, and only delete and edit are active on this
        // screen.
        add.setVisibility(View.GONE);

        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(view -> {
            // The tap goes straight to the presenter with no confirmation step.
            presenter.deleteMailingAddress();
        });

        edit.setVisibility(View.VISIBLE);
        edit.setOnClickListener(view -> {
            MailingAddress address = new MailingAddress();
            // The rebuilt address carries over the stored checked flag, since the form has no
            // control for it. The other fields are validated in form order, and the first empty
            // one stops the edit with its toast.
            address.setChecked(presenter.getMailingAddress().isChecked());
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
            // Province, city and area come from the presenter's current selection, not from the
            // label text.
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
            presenter.updateMailingAddress(address);
        });
    }

    @Override
    public void updateLocalData(boolean isShowPicker) {
        // Every call replaces the picker; the callback records the chosen indices in the presenter
        // before redrawing the label from it.
        localPicker = new OptionsPickerBuilder(getContext(), (options1, option2, options3, v) -> {
            presenter.selectLocal(options1, option2, options3);
            local.setText(presenter.getProvinceCityArea());
        }).build();
        localPicker.setPicker(
                presenter.getProvinceList(),
                presenter.getCityList(),
                presenter.getAreaList());
        // Preselects the presenter's indices, so the picker opens on its current region.
        localPicker.setSelectOptions(
                presenter.getProvinceIndex(),
                presenter.getCityIndex(),
                presenter.getAreaIndex());
        if (isShowPicker)
            localPicker.show();
    }

    @Override
    public void editSuccess() {
        Intent intent = new Intent();
        intent.putExtra("store", JSONObject.toJSONString(presenter.getStore()));
        // Request and result code 10002 match the branch in MailingAddressFragment that reloads
        // the list from the returned store.
        setFragmentResult(10002, intent);
        popBackStack();
    }

    @Override
    public void deleteSuccess() {
        // Deletion uses the same result code as editing, so the list fragment handles both alike
        // by reloading the address list from the returned store.
        Intent intent = new Intent();
        intent.putExtra("store", JSONObject.toJSONString(presenter.getStore()));
        setFragmentResult(10002, intent);
        popBackStack();
    }
}
