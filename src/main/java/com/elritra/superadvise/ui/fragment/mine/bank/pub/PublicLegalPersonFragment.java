/*
 * Drives the legal-person step of corporate account registration. It loads the saved record into
 * the form through the presenter and locks it once the record's status reaches 4. It collects four
 * photos through image-picker launchers, and `uploadSuccess` routes each uploaded image back by
 * title. On confirm it validates every field, builds a JSON payload and saves it. It then either
 * registers directly and moves to the bank-account step, or moves on to the agent step, depending
 * on the presenter's method id.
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
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.mine.bank.PublicInfo;
import com.elritra.superadvise.presenter.fragment.mine.bank.pub.LegalPersonPresenter;
import com.elritra.superadvise.ui.fragment.mine.bank.PublicFragment;
import com.elritra.superadvise.view.fragment.mine.bank.pub.ILegalPersonView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * 对公账户注册。
 * 法人信息。
 */
public class PublicLegalPersonFragment
        extends PublicFragment<ILegalPersonView, LegalPersonPresenter> implements ILegalPersonView {

    private EditText mLegalName;
    private EditText mLegalMobile;
    private EditText mLegalID;
    private EditText mLegalAddress;
    private TextView mLegalIDValidBegin;
    private TextView  mLegalIDValid;
    private EditText mEmail;
    private ImageView mLegalIDFrontPhoto;
    /**
     * Each photo view is paired with an `ImageData`: the url is what the view shows and what
     * confirm requires to be non-empty, and a non-null file means a new image must be sent as
     * base64.
     */
    private ImageData mFrontData = new ImageData();
    private ImageView mLegalIDBackPhoto;
    private ImageData mBackData = new ImageData();
    private ImageView mHoldBusinessLicensePhoto;
    private ImageData mHoldData = new ImageData();
    private ImageView mOpeningNoPhoto;
    private ImageData mOpenData = new ImageData();
    private QMUIRoundButton mError;
    private QMUIRoundButton mConfirm;
    /**
     * A single date picker is shared by both validity-date fields; whichever view was last passed
     * to `setBindView` receives the picked date.
     */
    private CustomDatePicker mPickerDate;
    private SwipeRefreshLayout mRefresh;

    /**
     * The title passed to each callback must match a case label in `uploadSuccess` character for
     * character; otherwise the uploaded image is never assigned to its slot or view.
     */
    private final ActivityResultLauncher<Intent> mSelectFrontLauncher = createLauncher(initCallback(mFrontData, "法人身份证正面照"), true);
    private final ActivityResultLauncher<Intent> mSelectBackLauncher = createLauncher(initCallback(mBackData, "法办人身份证反面照"), true);
    private final ActivityResultLauncher<Intent> mSelectHoldLauncher = createLauncher(initCallback(mHoldData, "法人于经营场所手持营业执照"), true);
    private final ActivityResultLauncher<Intent> mSelectOpenLauncher = createLauncher(initCallback(mOpenData, "开户许可证"), true);

    /**
     * Used for both the agent and the bank-account screens; `onFragmentResult` does not check the
     * request code, so either child returning behaves the same.
     */
    private static final int RequestCodeNext = 10003;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null-checked because the picker is only created in `init`, which may not have run before
        // destruction.
        if (mPickerDate != null) {
            mPickerDate.onDestroy();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A child screen that returns with no result Intent triggers a fresh load, so this form
        // shows the presenter's latest record again.
        if (data == null) {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public LegalPersonPresenter initPresenter() {
        // The presenter receives this fragment's arguments, the same bundle later forwarded to the
        // agent and bank-account screens.
        return new LegalPersonPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.bank_public_legal_person_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.register_73);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);

        mRefresh= view.findViewById(R.id.refresh);
        // Only the legal name is wrapped by `banInputSpace`; the other inputs keep their default
        // input handling.
        mLegalName= banInputSpace((EditText) view.findViewById(R.id.legalName));
        mLegalMobile= view.findViewById(R.id.legalMobile);
        mLegalID= view.findViewById(R.id.legalID);
        mLegalAddress= view.findViewById(R.id.legalAddress);
        mLegalIDValidBegin= view.findViewById(R.id.legalIDValidBegin);
        mLegalIDValid= view.findViewById(R.id.legalIDValid);
        mEmail= view.findViewById(R.id.email);
        mLegalIDFrontPhoto= view.findViewById(R.id.legalIDFrontPhoto);
        mLegalIDBackPhoto= view.findViewById(R.id.legalIDBackPhoto);
        mHoldBusinessLicensePhoto= view.findViewById(R.id.holdBusinessLicensePhoto);
        mOpeningNoPhoto= view.findViewById(R.id.openingNoPhoto);
        mError= view.findViewById(R.id.error);
        mConfirm= view.findViewById(R.id.confirm);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        mRefresh.setColorSchemeResources(R.color.color_theme);
        // Pull-to-refresh reloads through the presenter; `refreshComplete` stops the spinner when
        // loading ends.
        mRefresh.setOnRefreshListener(() -> presenter.refresh());

        setRed((TextView) view.findViewById(R.id.legalNameLabel), R.string.register_102);
        setRed((TextView) view.findViewById(R.id.legalMobileLabel), R.string.register_103);
        setRed((TextView) view.findViewById(R.id.legalIDLabel), R.string.register_104);
        setRed((TextView) view.findViewById(R.id.legalAddressLabel), R.string.register_105);

        // Dates are limited to 1900-01-01 through 2099-12-31. The chosen timestamp is written to
        // the bound view as yyyy-MM-dd, for example 2030-05-01, and this is the format the confirm
        // handler sends unchanged.
        mPickerDate= new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                mPickerDate.getBindView().setText(DateUtil.long2Str(timestamp, "yyyy-MM-dd"));
            }

            @Override
            public void onDismiss() {

            }
        }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        // 不显示时和分
        mPickerDate.setCanShowPreciseTime(false);
        // 不显示动画
        mPickerDate.setCanShowAnim(false);
        setRed((TextView) view.findViewById(R.id.legalIDValidBeginLabel), R.string.register_106);
        mLegalIDValidBegin.setOnClickListener(v -> {
            // The picker is rebound on every click, so the date goes to this field and not to the
            // one opened last.
            mPickerDate.setBindView(mLegalIDValidBegin);
            // An empty field opens the picker at the current time; otherwise it opens on the date
            // already shown, so reopening keeps the earlier choice.
            if (TextUtils.isEmpty(mLegalIDValidBegin.getText().toString())) {
                mPickerDate.show(System.currentTimeMillis());
            } else {
                mPickerDate.show(mLegalIDValidBegin.getText().toString());
            }
        });
        setRed((TextView) view.findViewById(R.id.legalIDValidLabel), R.string.register_107);
        mLegalIDValid.setOnClickListener(v -> {
            mPickerDate.setBindView(mLegalIDValid);
            if (TextUtils.isEmpty(mLegalIDValid.getText().toString())) {
                mPickerDate.show(System.currentTimeMillis());
            } else {
                mPickerDate.show(mLegalIDValid.getText().toString());
            }
        });
        setRed((TextView) view.findViewById(R.id.emailLabel), R.string.register_25);
        setRed((TextView) view.findViewById(R.id.legalIDPhotoLabel), R.string.register_108);
        mLegalIDFrontPhoto.setOnClickListener(v -> jumpImagePicker(mSelectFrontLauncher, 1));
        mLegalIDBackPhoto.setOnClickListener(v -> jumpImagePicker(mSelectBackLauncher, 1));
        setRed((TextView) view.findViewById(R.id.holdBusinessLicensePhotoLabel), R.string.register_109);
        mHoldBusinessLicensePhoto.setOnClickListener(v -> jumpImagePicker(mSelectHoldLauncher, 1));
        setRed((TextView) view.findViewById(R.id.openingNoPhotoLabel), R.string.register_111);
        mOpeningNoPhoto.setOnClickListener(v -> jumpImagePicker(mSelectOpenLauncher, 1));

        // 1.按钮：“返回上一步”。
        mError.setOnClickListener(v -> popBackStack());
        // 2.按钮：“下一步”
        mConfirm.setOnClickListener(v -> {

            // A record whose status is 4 or higher is treated as already submitted: confirm skips
            // validation and saving and goes straight to the next step via `registerSuccess`.
            PublicInfo info= presenter.getInfo();
            if (info != null && info.getStatus() >= 4) {
                registerSuccess();
                return;
            }
            JSONObject object= new JSONObject();
            // The store identifiers come from the presenter rather than the form, so every saved
            // payload is tied to the presenter's store.
            object.put("storeId", presenter.getStore().getStoreId());
            object.put("storeCode", presenter.getStore().getStoreCode());
            object.put("departmentCode", presenter.getStore().getDepartmentCode());

            // Fields are checked in screen order and the handler stops at the first empty one with
            // its own toast, so at most one message appears per tap and nothing is saved until all
            // are filled.
            if (TextUtils.isEmpty(mLegalName.getText().toString())) {
                toast(R.string.register_113);
                return;
            } else {
                object.put("legalname", mLegalName.getText().toString());
            }
            if (TextUtils.isEmpty(mLegalMobile.getText().toString())) {
                toast(R.string.register_114);
                return;
            } else {
                object.put("legalmobile", mLegalMobile.getText().toString());
            }
            if (TextUtils.isEmpty(mLegalID.getText().toString())) {
                toast(R.string.register_115);
                return;
            } else {
                object.put("legalid", mLegalID.getText().toString());
            }
            if (TextUtils.isEmpty(mLegalAddress.getText().toString())) {
                toast(R.string.register_116);
                return;
            } else {
                object.put("legaladdr", mLegalAddress.getText().toString());
            }
            if (TextUtils.isEmpty(mLegalIDValidBegin.getText().toString())) {
                toast(R.string.register_117);
                return;
            } else {
                object.put("legalidvalidbegin", mLegalIDValidBegin.getText().toString());
            }
            if (TextUtils.isEmpty(mLegalIDValid.getText().toString())) {
                toast(R.string.register_118);
                return;
            } else {
                object.put("legalidvalid", mLegalIDValid.getText().toString());
            }
            if (TextUtils.isEmpty(mEmail.getText().toString())) {
                toast(R.string.register_34);
                return;
            } else {
                object.put("email", mEmail.getText().toString());
            }
            // A photo is required once it has a url. When its file is null the image is unchanged,
            // so the server's copy stored in `info` is sent back; otherwise the new file is
            // encoded to base64. Both the local url and the photo value go into the payload.
            if (TextUtils.isEmpty(mFrontData.getUrl())) {
                toast(R.string.register_55);
                return;
            } else {
                object.put("legalidentfrontlocalphoto", mFrontData.getUrl());
                if (mFrontData.getFile() == null) {
                    object.put("legalidentfrontphoto", info.getLegalidentfrontphoto());
                } else {
                    object.put("legalidentfrontphoto", ImageUtil.imageToBase64(mFrontData.getFile(), false));
                }
            }
            // Back of the ID card, using the same url and file rules as the front photo.
            if (TextUtils.isEmpty(mBackData.getUrl())) {
                toast(R.string.register_56);
                return;
            } else {
                object.put("legalidentbacklocalphoto", mBackData.getUrl());
                if (mBackData.getFile() == null) {
                    object.put("legalidentbackphoto", info.getLegalidentbackphoto());
                } else {
                    object.put("legalidentbackphoto", ImageUtil.imageToBase64(mBackData.getFile(), false));
                }
            }
            // Photo of the license held at the business premises, using the same url and file
            // rules as the ID photos.
            if (TextUtils.isEmpty(mHoldData.getUrl())) {
                toast(R.string.register_119);
                return;
            } else {
                object.put("holdingbusinesslicenselocalphoto", mHoldData.getUrl());
                if (mHoldData.getFile() == null) {
                    object.put("holdingbusinesslicensephoto", info.getHoldingbusinesslicensephoto());
                } else {
                    object.put("holdingbusinesslicensephoto", ImageUtil.imageToBase64(mHoldData.getFile(), false));
                }
            }
            // Opening-permit photo, using the same url and file rules; it is the last check before
            // saving.
            if (TextUtils.isEmpty(mOpenData.getUrl())) {
                toast(R.string.register_120);
                return;
            } else {
                object.put("openingnolocalphoto", mOpenData.getUrl());
                if (mOpenData.getFile() == null) {
                    object.put("openingnophoto", info.getOpeningnophoto());
                } else {
                    object.put("openingnophoto", ImageUtil.imageToBase64(mOpenData.getFile(), false));
                }
            }
            // The presenter saves the payload; on success it calls back into `saveSuccess`, which
            // decides the next step.
            presenter.save(object.toJSONString());
        });

        // The initial load starts only after every listener is attached, so `updateData` finds the
        // views and handlers ready.
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public int methodId() {
        // Delegates to the presenter; the value is compared with `R.id.oneself` to choose between
        // the direct-registration path and the agent path.
        return presenter.getMethodId();
    }

    @Override
    public void updateData() {
        PublicInfo info= presenter.getInfo();
        // With no record loaded, the form keeps whatever it currently shows.
        if (info == null) {
            return;
        }
        // Status below 4 leaves the form editable. At 4 or above, text inputs lose focusability,
        // and the date and photo views stop responding to clicks, so the data can be viewed but
        // not changed.
        boolean editable= info.getStatus() < 4;

        mLegalName.setText(info.getLegalname());
        mLegalName.setFocusable(editable);
        mLegalName.setFocusableInTouchMode(editable);
        mLegalMobile.setText(info.getLegalmobile());
        mLegalMobile.setFocusable(editable);
        mLegalMobile.setFocusableInTouchMode(editable);
        mLegalID.setText(info.getLegalid());
        mLegalID.setFocusable(editable);
        mLegalID.setFocusableInTouchMode(editable);
        mLegalAddress.setText(info.getLegaladdr());
        mLegalAddress.setFocusable(editable);
        mLegalAddress.setFocusableInTouchMode(editable);
        mLegalIDValidBegin.setText(info.getLegalidvalidbegin());
        mLegalIDValidBegin.setClickable(editable);
        mLegalIDValid.setText(info.getLegalidvalid());
        mLegalIDValid.setClickable(editable);
        mEmail.setText(info.getEmail());
        mEmail.setFocusable(editable);
        mEmail.setFocusableInTouchMode(editable);

        // Only the url is taken from the record and no file is set here, which makes confirm reuse
        // the server's photo unless a new one is picked.
        mFrontData.setUrl(info.getLegalidentfrontlocalphoto());
        // The placeholder drawable is shown when the url is empty, so an unfilled slot still shows
        // its sample image.
        ImageUtil.cacheCenterCrop(mLegalIDFrontPhoto, mFrontData.getUrl(), R.mipmap.bind_card_certificate_front);
        mLegalIDFrontPhoto.setClickable(editable);
        mBackData.setUrl(info.getLegalidentbacklocalphoto());
        ImageUtil.cacheCenterCrop(mLegalIDBackPhoto, mBackData.getUrl(), R.mipmap.bind_card_certificate_back);
        mLegalIDBackPhoto.setClickable(editable);
        mHoldData.setUrl(info.getHoldingbusinesslicenselocalphoto());
        ImageUtil.cacheCenterCrop(mHoldBusinessLicensePhoto, mHoldData.getUrl(), R.mipmap.mine_bank_add);
        mHoldBusinessLicensePhoto.setClickable(editable);
        mOpenData.setUrl(info.getOpeningnolocalphoto());
        ImageUtil.cacheCenterCrop(mOpeningNoPhoto, mOpenData.getUrl(), R.mipmap.mine_bank_add);
        mOpeningNoPhoto.setClickable(editable);
    }

    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    @Override
    public void uploadSuccess(ImageData data, String title) {
        // Each title must equal the string given to the matching `initCallback`. The whole
        // `ImageData` reference is replaced, and confirm reads that reference to get both the url
        // and the file to encode.
        switch (title) {
            case "法人身份证正面照":
                mFrontData= data;
                ImageUtil.cacheCenterCrop(mLegalIDFrontPhoto, data.getUrl(), R.mipmap.bind_card_certificate_front);
                break;
            case "法办人身份证反面照":
                mBackData= data;
                ImageUtil.cacheCenterCrop(mLegalIDBackPhoto, data.getUrl(), R.mipmap.bind_card_certificate_back);
                break;
            case "法人于经营场所手持营业执照":
                mHoldData= data;
                ImageUtil.cacheCenterCrop(mHoldBusinessLicensePhoto, data.getUrl(), R.mipmap.mine_bank_add);
                break;
            case "开户许可证":
                mOpenData= data;
                ImageUtil.cacheCenterCrop(mOpeningNoPhoto, data.getUrl(), R.mipmap.mine_bank_add);
                break;
        }
    }

    @Override
    public void saveSuccess() {
        // After a save, the oneself method registers immediately through the presenter, which
        // leads to `registerSuccess`; any other method goes to the agent step without registering
        // here.
        if (methodId() == R.id.oneself) {
            presenter.register();
        } else {
            toAgent();
        }
    }

    private void toAgent() {
        PublicAgentFragment fragment= new PublicAgentFragment();
        // Arguments are forwarded unchanged so the next screen's presenter works on the same
        // registration context.
        fragment.setArguments(getArguments());
        startFragmentForResult(fragment, RequestCodeNext);
    }

    private void toBankAccount() {
        PublicBankAccountFragment fragment= new PublicBankAccountFragment();
        fragment.setArguments(getArguments());
        startFragmentForResult(fragment, RequestCodeNext);
    }

    @Override
    public void registerSuccess() {
        // On the oneself path, registration finishes this flow and continues to the bank-account
        // step. Otherwise the agent step follows, which is also where confirm lands for a locked
        // record on that path.
        if (methodId() == R.id.oneself) {
            toBankAccount();
        } else {
            toAgent();
        }
    }
}
