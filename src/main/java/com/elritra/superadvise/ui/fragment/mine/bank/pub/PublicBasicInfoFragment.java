/*
 * Collects a company's business-licence details, region, addresses and three photos for a public
 * bank-account form, then moves on to the legal-person step. init wires the views, one shared date
 * picker and three image-picker launchers, then asks the presenter to refresh. updateData fills
 * the form from the presenter's PublicInfo and locks every input once the record's status reaches
 * 4, and updatePicker builds the region picker. Confirm checks the fields in a fixed order, builds
 * a JSON body and hands it to presenter.save. saveSuccess opens PublicLegalPersonFragment with the
 * same arguments.
 */
package com.elritra.superadvise.ui.fragment.mine.bank.pub;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.common.ZTAddress;
import com.elritra.superadvise.model.mine.bank.PublicInfo;
import com.elritra.superadvise.presenter.fragment.mine.bank.pub.BasicInfoPresenter;
import com.elritra.superadvise.ui.fragment.mine.bank.PublicFragment;
import com.elritra.superadvise.view.fragment.mine.bank.pub.IBasicInfoView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class PublicBasicInfoFragment extends PublicFragment<IBasicInfoView, BasicInfoPresenter> implements IBasicInfoView {
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDatePicker != null){
            mDatePicker.onDestroy();
        }
        if (mPickerView !=null){
            mPickerView.dismissImmediately();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // This runs for any request code. A step that closes without result data makes this form
        // reload from the presenter, with the spinner shown until refreshComplete.
        if (data == null){
            mRefresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public BasicInfoPresenter initPresenter() {
        return new BasicInfoPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.bank_public_basic_info_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.register_18);
    }

    /**
     * These hold the current image for each photo slot, as a url plus a file once one is picked.
     * uploadSuccess replaces them, and confirm reads them to decide what to send.
     */
    private ImageData mBusinessLicenseData = new ImageData();
    private ImageData mStoreData = new ImageData();
    private ImageData mInsideData = new ImageData();

    /**
     * Request code for the legal-person step started in saveSuccess.
     */
    private final static int RequestCodeNext = 10002;

    private SwipeRefreshLayout mRefresh;
    private ImageView mBusinessLicensePhoto;
    private EditText mBusinessLicenseNo;
    private TextView mBusinessLicenseValidBegin;
    private TextView mBusinessLicenseValid;
    private EditText mCorname;
    private EditText mArea;
    private EditText mAddress;
    private EditText mRegisterAddress;
    private ImageView mStorePhoto;
    private ImageView mStoreInsidePhoto;
    private QMUIRoundButton mError;
    private QMUIRoundButton mConfirm;

    @Override
    protected void findView(View view) {
        super.findView(view);
        mRefresh = view.findViewById(R.id.refresh);
        mBusinessLicensePhoto = view.findViewById(R.id.businessLicensePhoto);
        mBusinessLicenseNo = view.findViewById(R.id.businessLicenseNo);
        mBusinessLicenseValidBegin = view.findViewById(R.id.businessLicenseValidBegin);
        mBusinessLicenseValid = view.findViewById(R.id.businessLicenseValid);
        mCorname = view.findViewById(R.id.corname);
        mArea = view.findViewById(R.id.area);
        mAddress = view.findViewById(R.id.address);
        mRegisterAddress = view.findViewById(R.id.registerAddress);
        mStorePhoto = view.findViewById(R.id.storePhoto);
        mStoreInsidePhoto = view.findViewById(R.id.storeInsidePhoto);
        mError = view.findViewById(R.id.error);
        mConfirm = view.findViewById(R.id.confirm);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        mRefresh.setColorSchemeResources(R.color.color_theme);
        mRefresh.setOnRefreshListener(() -> presenter.refresh());
        
        TextView businessLicenseLabel = view.findViewById(R.id.businessLicenseLabel);
        setRed(businessLicenseLabel, R.string.register_76);
        mBusinessLicensePhoto.setOnClickListener(v -> jumpImagePicker(mSelectBusinessLauncher, 1));

        TextView businessLicenseNoLabel = view.findViewById(R.id.businessLicenseNoLabel);
        setRed(businessLicenseNoLabel, R.string.register_77);

        // A single picker serves both licence date fields. Each click first binds its own
        // TextView, so the chosen date is written only to the field that opened it. Allowed dates
        // run from 1900-01-01 to 2099-12-31.
        mDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {

            @Override
            public void onTimeSelected(long timestamp) {
                // The date is written as yyyy-MM-dd. When the field is opened again, that same
                // text is passed back to show as the starting date.
                mDatePicker.getBindView().setText(DateUtil.long2Str(timestamp, "yyyy-MM-dd"));
            }

            @Override
            public void onDismiss() {

            }
        }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setCanShowAnim(false);

        TextView businessLicenseValidBeginLabel = view.findViewById(R.id.businessLicenseValidBeginLabel);
        setRed(businessLicenseValidBeginLabel, R.string.register_78);
        mBusinessLicenseValidBegin.setOnClickListener(v -> {
            mDatePicker.setBindView(mBusinessLicenseValidBegin);
            // An empty field opens the picker on today; otherwise the picker starts from the date
            // already shown.
            if (TextUtils.isEmpty(mBusinessLicenseValidBegin.getText().toString())){
                mDatePicker.show(System.currentTimeMillis());
            }else {
                mDatePicker.show(mBusinessLicenseValidBegin.getText().toString());
            }
        });

        TextView businessLicenseValidLabel = view.findViewById(R.id.businessLicenseValidLabel);
        setRed(businessLicenseValidLabel, R.string.register_79);
        mBusinessLicenseValid.setOnClickListener(v -> {
            mDatePicker.setBindView(mBusinessLicenseValid);
            if (TextUtils.isEmpty(mBusinessLicenseValid.getText().toString())){
                mDatePicker.show(System.currentTimeMillis());
            }else {
                mDatePicker.show(mBusinessLicenseValid.getText().toString());
            }
        });

        TextView cornameLabel = view.findViewById(R.id.cornameLabel);
        setRed(cornameLabel, R.string.register_80);

        TextView areaLabel = view.findViewById(R.id.areaLabel);
        setRed(areaLabel, R.string.register_82);

        TextView addressLabel = view.findViewById(R.id.addressLabel);
        setRed(addressLabel, R.string.register_83);

        TextView registerAddressLabel = view.findViewById(R.id.registerAddressLabel);
        setRed(registerAddressLabel, R.string.register_84);

        TextView storePhotoLabel = view.findViewById(R.id.storePhotoLabel);
        setRed(storePhotoLabel, R.string.register_85);
        mStorePhoto.setOnClickListener(v -> jumpImagePicker(mSelectStoreLauncher, 1));

        TextView storeInsidePhotoLabel = view.findViewById(R.id.storeInsidePhotoLabel);
        setRed(storeInsidePhotoLabel, R.string.register_86);
        mStoreInsidePhoto.setOnClickListener(v -> jumpImagePicker(mSelectStoreInsideLauncher, 1));

        mError.setOnClickListener(v -> popBackStack());

        // Only a record below status 4 is checked and saved. From status 4 on, the form is
        // read-only and confirm skips straight to the next step without saving.
        mConfirm.setOnClickListener(v -> {
            PublicInfo info = presenter.getInfo();
            if (info == null || info.getStatus() < 4){
                JSONObject jsonObject = new JSONObject();
                // The type is "1" when the chosen method id is R.id.entrust and "0" for any other
                // method.
                jsonObject.put("type", presenter.getMethodId() == R.id.entrust ? "1" : "0");
                jsonObject.put("storeId", presenter.getStore().getStoreId());
                jsonObject.put("storeCode", presenter.getStore().getStoreCode());
                jsonObject.put("departmentCode", presenter.getStore().getDepartmentCode());
                // The checks run in screen order. The first empty field shows its toast and
                // returns, so nothing is saved until every check passes.
                if (TextUtils.isEmpty(mBusinessLicenseData.getUrl())){
                    toast(R.string.register_92);
                    return;
                }
                jsonObject.put("businesslicenselocalphoto", mBusinessLicenseData.getUrl());
                // A null file means no new image was picked, so the photo already held in info is
                // sent again. A newly picked file is sent as Base64. For example, if only the
                // store photo was replaced, the licence and inside photos come from info and only
                // storephoto is newly encoded.
                if (mBusinessLicenseData.getFile() == null){
                    jsonObject.put("businesslicensephoto", info.getBusinesslicensephoto());
                }else {
                    jsonObject.put("businesslicensephoto", ImageUtil.imageToBase64(mBusinessLicenseData.getFile(), false));
                }
                if (TextUtils.isEmpty(mBusinessLicenseNo.getText().toString())){
                    toast(R.string.register_93);
                    return;
                }
                jsonObject.put("businesslicenseno", mBusinessLicenseNo.getText().toString());
                if (TextUtils.isEmpty(mBusinessLicenseValidBegin.getText().toString())){
                    toast(R.string.register_94);
                    return;
                }
                jsonObject.put("businesslicensevalidbegin", mBusinessLicenseValidBegin.getText().toString());
                if (TextUtils.isEmpty(mBusinessLicenseValid.getText().toString())){
                    toast(R.string.register_95);
                    return;
                }
                jsonObject.put("businesslicensevalid", mBusinessLicenseValid.getText().toString());
                if (TextUtils.isEmpty(mCorname.getText().toString())){
                    toast(R.string.register_96);
                    return;
                }
                jsonObject.put("corname", mCorname.getText().toString());
                // Only the area text is checked here. The codes sent below are the ones the region
                // picker stored in the presenter.
                if (TextUtils.isEmpty(mArea.getText().toString())){
                    toast(R.string.register_97);
                    return;
                }
                jsonObject.put("provinceCode", presenter.getProvinceCode());
                jsonObject.put("cityCode", presenter.getCityCode());
                jsonObject.put("districtCode", presenter.getDistrictCode());
                if (TextUtils.isEmpty(mAddress.getText().toString())){
                    toast(R.string.register_98);
                    return;
                }
                jsonObject.put("address", mAddress.getText().toString());
                if (TextUtils.isEmpty(mRegisterAddress.getText().toString())){
                    toast(R.string.register_99);
                    return;
                }
                jsonObject.put("registeraddress", mRegisterAddress.getText().toString());
                if (TextUtils.isEmpty(mStoreData.getUrl())){
                    toast(R.string.register_100);
                    return;
                }
                jsonObject.put("storelocalphoto", mStoreData.getUrl());
                if (mStoreData.getFile() == null){
                    jsonObject.put("storephoto", info.getStorephoto());
                }else {
                    jsonObject.put("storephoto", ImageUtil.imageToBase64(mStoreData.getFile(), false));
                }
                if (TextUtils.isEmpty(mInsideData.getUrl())){
                    toast(R.string.register_101);
                    return;
                }
                jsonObject.put("storeinsidelocalphoto", mInsideData.getUrl());
                if (mInsideData.getFile() == null){
                    jsonObject.put("storeinsidephoto", info.getStoreinsidephoto());
                }else {
                    jsonObject.put("storeinsidephoto", ImageUtil.imageToBase64(mInsideData.getFile(), false));
                }
                presenter.save(jsonObject.toJSONString());
            }else {
                saveSuccess();
            }
        });

        // The first load starts as soon as the views are wired, with the spinner shown until
        // refreshComplete stops it.
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public int methodId() {
        return presenter.getMethodId();
    }

    @Override
    public void updateData() {
        PublicInfo info = presenter.getInfo();
        // With no saved record, the fields stay empty and the region picker is built editable,
        // with no stored region to preselect and without opening.
        if (info == null){
            presenter.ztData( true, false, false);
            return;
        }

        // Status below 4 means editable. For example, status 3 leaves the inputs open, while
        // status 4 or higher makes them read-only.
        boolean editable = info.getStatus() < 4;

        mBusinessLicenseData.setUrl(info.getBusinesslicenselocalphoto());
        ImageUtil.cacheCenterCrop(mBusinessLicensePhoto, mBusinessLicenseData.getUrl(), R.mipmap.mine_bank_add);
        // The click handlers were attached in init, so turning off clickable here is what blocks
        // the image and date pickers on a locked record.
        mBusinessLicensePhoto.setClickable(editable);

        mBusinessLicenseNo.setText(info.getBusinesslicenseno());
        // Both focus flags are cleared so a locked EditText cannot be focused or edited by touch.
        mBusinessLicenseNo.setFocusable(editable);
        mBusinessLicenseNo.setFocusableInTouchMode(editable);

        mBusinessLicenseValidBegin.setText(info.getBusinesslicensevalidbegin());
        mBusinessLicenseValidBegin.setClickable(editable);
        mBusinessLicenseValid.setText(info.getBusinesslicensevalid());
        mBusinessLicenseValid.setClickable(editable);

        mCorname.setText(info.getCorname());
        mCorname.setFocusable(editable);
        mCorname.setFocusableInTouchMode(editable);

        // The region picker is asked to write the stored region into the area field, but not to
        // open.
        presenter.ztData(editable, true, false);

        mAddress.setText(info.getAddress());
        mAddress.setFocusable(editable);
        mAddress.setFocusableInTouchMode(editable);

        mRegisterAddress.setText(info.getRegisteraddress());
        mRegisterAddress.setFocusable(editable);
        mRegisterAddress.setFocusableInTouchMode(editable);

        mStoreData.setUrl(info.getStorelocalphoto());
        ImageUtil.cacheCenterCrop(mStorePhoto, mStoreData.getUrl(), R.mipmap.mine_bank_add);
        mStorePhoto.setClickable(editable);

        mInsideData.setUrl(info.getStoreinsidelocalphoto());
        ImageUtil.cacheCenterCrop(mStoreInsidePhoto, mInsideData.getUrl(), R.mipmap.mine_bank_add);
        mStoreInsidePhoto.setClickable(editable);
    }

    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    private CustomDatePicker mDatePicker;

    private OptionsPickerView<ZTAddress> mPickerView;

    @Override
    public void updatePicker(boolean editable, boolean reSelect, boolean show) {
        PublicInfo info = presenter.getInfo();
        // The picker is built once and reused, so its choices and click listener are set only on
        // the first call.
        if (mPickerView == null){
            mPickerView = new OptionsPickerBuilder(getContext(), (options1, options2, options3, v) -> {
                // Each level starts as an empty ZTAddress. If the province list, a city list or a
                // district list is empty, that level and any below it keep the empty defaults, and
                // their codes are stored as such.
                ZTAddress province = new ZTAddress();
                ZTAddress city = new ZTAddress();
                ZTAddress district = new ZTAddress();
                if (presenter.getProvince() != null && !presenter.getProvince().isEmpty()){
                    province = presenter.getProvince().get(options1);
                    if (presenter.getCity().get(options1) != null && !presenter.getCity().get(options1).isEmpty()){
                        city = presenter.getCity().get(options1).get(options2);
                        if (presenter.getDistrict().get(options1).get(options2) != null && !presenter.getDistrict().get(options1).get(options2).isEmpty()){
                            district = presenter.getDistrict().get(options1).get(options2).get(options3);
                        }
                    }
                }
                presenter.setProvinceCode(province.getCode());
                presenter.setCityCode(city.getCode());
                presenter.setDistrictCode(district.getCode());
                mArea.setText(getText3(province.name(), city.name(), district.name()));
            }).build();
            mPickerView.setPicker(presenter.getProvince(), presenter.getCity(), presenter.getDistrict());
            if (info != null){
                // The stored region is turned into three indices so the wheels open on it. For
                // example, a result of {2, 0, 5} means the third province, its first city and that
                // city's sixth district.
                int[] select = info.select(presenter.getProvince(), presenter.getCity(), presenter.getDistrict());
                mPickerView.setSelectOptions(select[0], select[1], select[2]);
            }
            mArea.setOnClickListener(v -> mPickerView.show());
        }

        if (show){
            mPickerView.show();
        }

        if (reSelect){
            // reSelect is true only after updateData has checked that info is not null, so info
            // can be read here.
            mArea.setText(info.address(presenter.getZTData()));
        }

        // This comes after the click listener is set, because attaching a listener makes the view
        // clickable and would undo a locked state.
        mArea.setClickable(editable);
    }

    /**
     * Java sets fields in the order they appear, so the ImageData fields above already exist when
     * these launchers are created. The mark string passed with each launcher is the key that
     * uploadSuccess switches on.
     */
    private final ActivityResultLauncher<Intent> mSelectBusinessLauncher = createLauncher(initCallback(mBusinessLicenseData, "营业执照"), true);
    private final ActivityResultLauncher<Intent> mSelectStoreLauncher = createLauncher(initCallback(mStoreData, "门头照"), true);
    private final ActivityResultLauncher<Intent> mSelectStoreInsideLauncher = createLauncher(initCallback(mInsideData, "内部经营照"), true);

    @Override
    public void uploadSuccess(ImageData data, String mark) {
        // A mark that matches no case is ignored. A match replaces the slot's ImageData, so the
        // next confirm sends the new file, and it reloads that image view with the add icon as
        // placeholder.
        switch (mark){
            case "营业执照":{
                mBusinessLicenseData = data;
                ImageUtil.cacheCenterCrop(mBusinessLicensePhoto, mBusinessLicenseData.getUrl(), R.mipmap.mine_bank_add);
                break;
            }
            case "门头照":{
                mStoreData = data;
                ImageUtil.cacheCenterCrop(mStorePhoto, mStoreData.getUrl(), R.mipmap.mine_bank_add);
                break;
            }
            case "内部经营照":{
                mInsideData = data;
                ImageUtil.cacheCenterCrop(mStoreInsidePhoto, mInsideData.getUrl(), R.mipmap.mine_bank_add);
                break;
            }
        }
    }

    @Override
    public void saveSuccess() {
        // The next step gets the same arguments as this one. When it closes, onFragmentResult
        // decides whether this form reloads.
        PublicLegalPersonFragment fragment = new PublicLegalPersonFragment();
        fragment.setArguments(getArguments());
        startFragmentForResult(fragment, RequestCodeNext);
    }

}
