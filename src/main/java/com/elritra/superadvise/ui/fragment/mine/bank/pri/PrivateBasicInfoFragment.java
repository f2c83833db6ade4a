/*
 * Shows and submits the basic-information form for a private account: name, area, address, email,
 * phone, the responsible person's ID address, ID number and ID validity dates. init shows the
 * spinner and asks the presenter to refresh. updateData fills the form from a JSON record and
 * locks it when the record's status is 3 or more. It also calls presenter.ztData with three flags
 * that match updatePicker's enable, refreshUI and show parameters. The submit button checks each
 * field in turn, builds a JSON body and passes it to presenter.save. saveSuccess then opens
 * PrivatePhotoFragment for a result, and onDestroy releases both pickers.
 */
package com.elritra.superadvise.ui.fragment.mine.bank.pri;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.model.common.ZTAddress;
import com.elritra.superadvise.model.mine.bank.PrivateInfo;
import com.elritra.superadvise.presenter.fragment.mine.bank.pri.BasicInfoPresenter;
import com.elritra.superadvise.ui.fragment.mine.bank.PrivateFragment;
import com.elritra.superadvise.view.fragment.mine.bank.pri.IBasicInfoView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

public class PrivateBasicInfoFragment extends PrivateFragment<IBasicInfoView, BasicInfoPresenter> implements IBasicInfoView {

    /**
     * Request code used by saveSuccess to open the photo step; onFragmentResult does not check it.
     */
    public static final int RequestCodeNext = 0x2712;

    private SwipeRefreshLayout refresh;

    private EditText corname;//姓名
    private EditText area;//所在区域
    private EditText address;//所在地
    private EditText email;//电子邮箱
    private EditText phone;//联系电话
    private EditText responsibleIDAddress;//负责人身份证所在地
    private EditText responsibleID;//负责人身份证号码
    private TextView responsibleIDBegin;//负责人身份证有效期开始
    private TextView responsibleIDValid;//负责人身份证有效期结束
    private QMUIRoundButton submit;//下一步

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both pickers may still be null here, because datePicker is only made in initData and
        // pickerView only on the first updatePicker call.
        if (datePicker != null)
            datePicker.onDestroy();
        if (pickerView != null)
            pickerView.dismissImmediately();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a result without data reloads the form; a non-null result is ignored and the
        // current field values stay as they are.
        if (data == null) {
            refresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public BasicInfoPresenter initPresenter() {
        // The fragment arguments go to the presenter, and saveSuccess forwards the same arguments
        // to the next step.
        return new BasicInfoPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.bank_private_basic_info_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.register_18);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // findViewById must run first, because initData attaches listeners to the fields it
        // assigns.
        findViewById(view);
        initData(view);
        // The spinner is turned on by hand because setRefreshing(true) does not fire the
        // OnRefreshListener set in initData.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        corname = banInputSpace(view.findViewById(R.id.corname));
        area = view.findViewById(R.id.area);
        address = view.findViewById(R.id.address);
        email = view.findViewById(R.id.email);
        phone = view.findViewById(R.id.phone);
        responsibleIDAddress = view.findViewById(R.id.responsibleIDAddress);
        responsibleID = view.findViewById(R.id.responsibleID);
        responsibleIDBegin = view.findViewById(R.id.responsibleIDBegin);
        responsibleIDValid = view.findViewById(R.id.responsibleIDValid);
        submit = view.findViewById(R.id.submit);
    }

    private void initData(View view) {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        setRed(view.findViewById(R.id.cornameLabel), R.string.register_21);
        setRed(view.findViewById(R.id.areaLabel), R.string.register_23);
        setRed(view.findViewById(R.id.addressLabel), R.string.register_24);
        setRed(view.findViewById(R.id.emailLabel), R.string.register_25);
        setRed(view.findViewById(R.id.phoneLabel), R.string.register_26);
        setRed(view.findViewById(R.id.responsibleIDAddressLabel), R.string.register_27);
        setRed(view.findViewById(R.id.responsibleIDLabel), R.string.register_28);
        // One picker serves both ID date fields; whichever field opened it is stored as the bind
        // view, and onTimeSelected writes the chosen day as yyyy-MM-dd into that view. Dates run
        // from 1900 to 2099.
        datePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {

            @Override
            public void onTimeSelected(long timestamp) {
                datePicker.getBindView().setText(DateUtil.long2Str(timestamp, "yyyy-MM-dd"));
            }

            @Override
            public void onDismiss() {

            }

        }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        // Only the date is chosen, with no time part and no animation.
        datePicker.setCanShowPreciseTime(false);
        datePicker.setCanShowAnim(false);
        setRed(view.findViewById(R.id.responsibleIDBeginLabel), R.string.register_29);
        responsibleIDBegin.setOnClickListener(v -> {
            datePicker.setBindView(responsibleIDBegin);
            // An empty field opens the picker at the current time; otherwise the picker starts
            // from the field's own text, such as "2020-05-01".
            if (TextUtils.isEmpty(responsibleIDBegin.getText().toString())) {
                datePicker.show(System.currentTimeMillis());
            } else {
                datePicker.show(responsibleIDBegin.getText().toString());
            }
        });
        setRed(view.findViewById(R.id.responsibleIDValidLabel), R.string.register_30);
        responsibleIDValid.setOnClickListener(v -> {
            datePicker.setBindView(responsibleIDValid);
            if (TextUtils.isEmpty(responsibleIDValid.getText().toString())) {
                datePicker.show(System.currentTimeMillis());
            } else {
                datePicker.show(responsibleIDValid.getText().toString());
            }
        });
        submit.setOnClickListener(v -> {
            // Status 3 or more is the same read-only threshold used in updateData, so a locked
            // record skips checking and saving and goes straight to the photo step.
            if (presenter.getInfo() != null && presenter.getInfo().getStatus() >= 3) {
                saveSuccess();
                return;
            }
            JSONObject json = new JSONObject();
            // Fields are checked in screen order; the first empty one shows its toast and ends the
            // click, so nothing is saved until every field has text.
            if (TextUtils.isEmpty(corname.getText().toString())) {
                toast(R.string.register_31);
                return;
            }
            json.put("corname", corname.getText().toString());
            // Only the displayed area text is checked; the three codes sent come from the
            // presenter, where the area picker's callback stores them.
            if (TextUtils.isEmpty(area.getText().toString())) {
                toast(R.string.register_32);
                return;
            }
            json.put("provinceCode", presenter.getProvinceCode());
            json.put("cityCode", presenter.getCityCode());
            json.put("districtCode", presenter.getDistrictCode());
            if (TextUtils.isEmpty(address.getText().toString())) {
                toast(R.string.register_33);
                return;
            }
            json.put("address", address.getText().toString());
            if (TextUtils.isEmpty(email.getText().toString())) {
                toast(R.string.register_34);
                return;
            }
            json.put("email", email.getText().toString());
            if (TextUtils.isEmpty(phone.getText().toString())) {
                toast(R.string.register_35);
                return;
            }
            json.put("phone", phone.getText().toString());
            if (TextUtils.isEmpty(responsibleIDAddress.getText().toString())) {
                toast(R.string.register_36);
                return;
            }
            json.put("responsibleidaddr", responsibleIDAddress.getText().toString());
            if (TextUtils.isEmpty(responsibleID.getText().toString())) {
                toast(R.string.register_37);
                return;
            }
            json.put("responsibleid", responsibleID.getText().toString());
            if (TextUtils.isEmpty(responsibleIDBegin.getText().toString())) {
                toast(R.string.register_38);
                return;
            }
            json.put("responsibleidbegin", responsibleIDBegin.getText().toString());
            if (TextUtils.isEmpty(responsibleIDValid.getText().toString())) {
                toast(R.string.register_39);
                return;
            }
            json.put("responsibleidvalid", responsibleIDValid.getText().toString());
            json.put("storeId", presenter.getStoreId());
            json.put("accoutType", accountType());
            // The body also carries the store id and account type from the presenter, so the
            // presenter must already hold both values when submit is pressed.
            presenter.save(json.toJSONString());
        });
    }

    private CustomDatePicker datePicker;

    private OptionsPickerView<ZTAddress> pickerView;

    @Override
    public String accountType() {
        return presenter.getAccountType();
    }

    @Override
    public void updateData(JSONObject json) {
        // With no record, area data is requested editable, without rewriting the area text and
        // without showing the picker.
        if (json == null) {
            presenter.ztData(true, false, false);
            return;
        }
        PrivateInfo info = json.toJavaObject(PrivateInfo.class);
        presenter.setInfo(info);
        // For example, status 2 keeps every field editable, while status 3 makes the text fields
        // unfocusable and the two date views unclickable.
        boolean enable = info.getStatus() < 3;//判断是否可以修改
        corname.setText(info.getCorname());
        corname.setFocusable(enable);
        corname.setFocusableInTouchMode(enable);
        // Passes enable and refreshUI=true, so the area text is later rebuilt from the loaded
        // record.
        presenter.ztData(enable, true, false);
        address.setText(info.getAddress());
        address.setFocusable(enable);
        address.setFocusableInTouchMode(enable);
        email.setText(info.getEmail());
        email.setFocusable(enable);
        email.setFocusableInTouchMode(enable);
        phone.setText(info.getPhone());
        phone.setFocusable(enable);
        phone.setFocusableInTouchMode(enable);
        responsibleIDAddress.setText(info.getResponsibleidaddr());
        responsibleIDAddress.setFocusable(enable);
        responsibleIDAddress.setFocusableInTouchMode(enable);
        responsibleID.setText(info.getResponsibleid());
        responsibleID.setFocusable(enable);
        responsibleID.setFocusableInTouchMode(enable);
        responsibleIDBegin.setText(info.getResponsibleidbegin());
        // The date views are disabled through setClickable, not focus, because they open the
        // picker on click instead of taking typed input.
        responsibleIDBegin.setClickable(enable);
        responsibleIDValid.setText(info.getResponsibleidvalid());
        responsibleIDValid.setClickable(enable);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void updatePicker(boolean enable, boolean refreshUI, boolean show) {
        // The picker is built only once; later calls only show it, update the text or toggle
        // clickability.
        if (pickerView == null) {
            // Maps the three wheel indices to address objects. For example, options (2, 0, 1)
            // picks province 2, that province's city 0 and that city's district 1. Empty ZTAddress
            // objects stand in for any level whose list is missing or empty.
            pickerView = new OptionsPickerBuilder(getContext(), (options1, options2, options3, v) -> {
                ZTAddress province = new ZTAddress();
                ZTAddress city = new ZTAddress();
                ZTAddress district = new ZTAddress();
                // With no province data, all three stay empty objects, and their codes and names
                // are still stored and shown below.
                if (presenter.getProvince() != null && presenter.getProvince().size() > 0) {
                    province = presenter.getProvince().get(options1);
                    //如果市级数据不存在，直接返回已正常选中的
                    if (presenter.getCity().get(options1) == null || presenter.getCity().get(options1).size() == 0) {
                        //跳过
                    } else {
                        city = presenter.getCity().get(options1).get(options2);
                        //如果区级数据不存在，直接返回已正常选中的
                        if (presenter.getDistrict().get(options1).get(options2) == null || presenter.getDistrict().get(options1).get(options2).size() == 0) {
                            //跳过
                        } else {
                            district = presenter.getDistrict().get(options1).get(options2).get(options3);
                        }
                    }
                }
                // These codes are what the submit handler later sends as provinceCode, cityCode
                // and districtCode.
                presenter.setProvinceCode(province.getCode());
                presenter.setCityCode(city.getCode());
                presenter.setDistrictCode(district.getCode());
                area.setText(province.name() + city.name() + district.name());
            }).build();
            pickerView.setPicker(presenter.getProvince(), presenter.getCity(), presenter.getDistrict());
            // The wheels start at the indices that the record's select method returns for the
            // current lists.
            int[] options = presenter.getInfo().select(presenter.getProvince(), presenter.getCity(), presenter.getDistrict());
            pickerView.setSelectOptions(options[0], options[1], options[2]);
            // Tapping the area field opens this picker from now on; whether the tap works depends
            // on the setClickable call at the end.
            area.setOnClickListener(v -> pickerView.show());
        }
        if (show) {
            pickerView.show();
        }
        if (refreshUI) {
            // The area text is rebuilt from the record and the presenter's area data, replacing
            // any text shown before.
            area.setText(presenter.getInfo().address(presenter.getZTData()));
        }
        // Runs on every call, so a later call can lock or unlock the area field even after the
        // picker already exists.
        area.setClickable(enable);
    }

    @Override
    public void saveSuccess() {
        PrivatePhotoFragment fragment = new PrivatePhotoFragment();
        // The result of this step returns to onFragmentResult, where a result with null data
        // reloads this form.
        fragment.setArguments(getArguments());
        startFragmentForResult(fragment, RequestCodeNext);
    }
}
