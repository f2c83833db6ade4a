/*
 * Collects an operator's details and three document images for a public bank account registration
 * step, then submits them as JSON through AgentPresenter. init wires up the views, a shared date
 * picker and the image pickers, and starts the first refresh. updateData, refreshComplete,
 * uploadSuccess, saveSuccess and registerSuccess are the IAgentView callbacks that feed results
 * back into the form. Confirm either goes straight to the next step when the loaded status is 4 or
 * higher, or validates the fields in order and saves. A successful save triggers register, and a
 * successful register opens PublicBankAccountFragment.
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
import com.elritra.superadvise.presenter.fragment.mine.bank.pub.AgentPresenter;
import com.elritra.superadvise.ui.fragment.mine.bank.PublicFragment;
import com.elritra.superadvise.view.fragment.mine.bank.pub.IAgentView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class PublicAgentFragment extends PublicFragment<IAgentView, AgentPresenter> implements IAgentView {

    /**
     * 跳转下一步界面的请求码
     */
    private static final int RequestCodeNext = 10004;

    private SwipeRefreshLayout mRefresh;
    private EditText mOperatorName;

    private EditText mOperatorMobile;

    private EditText mOperatorID;

    private EditText mOperatorAddress;

    private TextView mOperatorIDValidBegin;

    private TextView mOperatorIDValid;

    private ImageView mOperatorIDFrontPhoto;

    private ImageView mOperatorIDBackPhoto;

    private ImageView mEntrustPhoto;

    private QMUIRoundButton mError;

    private QMUIRoundButton mConfirm;

    /**
     * One picker serves both validity date fields. Each field's click handler rebinds it, so
     * onTimeSelected writes into whichever field opened it.
     */
    private CustomDatePicker mPickerDate;

    /**
     * Each ImageData holds a URL and possibly a local file. Confirm requires a non-empty URL. A
     * non-null file marks a fresh local pick that must be base64-encoded before saving.
     */
    private ImageData mFrontData = new ImageData();

    private ImageData mBackData = new ImageData();

    private ImageData mEntrustData = new ImageData();

    /**
     * Each launcher's callback is built from one ImageData instance and a tag string.
     * uploadSuccess matches these exact tag strings, so changing one here means changing the
     * matching case there too.
     */
    private final ActivityResultLauncher<Intent> mSelectFrontLauncher = createLauncher(initCallback(mFrontData, "\u7ecf\u529e\u4eba\u8eab\u4efd\u8bc1\u6b63\u9762\u7167"), true);

    private final ActivityResultLauncher<Intent> mSelectBackLauncher = createLauncher(initCallback(mBackData, "\u7ecf\u529e\u4eba\u8eab\u4efd\u8bc1\u53cd\u9762\u7167"), true);

    private final ActivityResultLauncher<Intent> mSelectEntrustLauncher = createLauncher(initCallback(mEntrustData, "\u52a0\u76d6\u516c\u7ae0\u7684\u6cd5\u4eba\u59d4\u6258\u534f\u8bae\u4e66"), true);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picker is only created in init, so it can still be null if the view was never
        // initialised.
        if (mPickerDate != null) {
            mPickerDate.onDestroy();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a result with no Intent reloads the form, showing the spinner first. A returned
        // Intent leaves the current values untouched.
        if (data == null) {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public AgentPresenter initPresenter() {
        // The presenter is built from this fragment's arguments, and registerSuccess forwards the
        // same arguments to the next step.
        return new AgentPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.bank_public_agent_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.register_74);
    }

    @Override
    protected void findView(final View root) {
        super.findView(root);
        mRefresh = root.findViewById(R.id.refresh);
        mOperatorName = banInputSpace((EditText) root.findViewById(R.id.operatorName));
        mOperatorMobile = root.findViewById(R.id.operatorMobile);
        mOperatorID = root.findViewById(R.id.operatorID);
        mOperatorAddress = root.findViewById(R.id.operatorAddress);
        mOperatorIDValidBegin = root.findViewById(R.id.operatorIDValidBegin);
        mOperatorIDValid = root.findViewById(R.id.operatorIDValid);
        mOperatorIDFrontPhoto = root.findViewById(R.id.operatorIDFrontPhoto);
        mOperatorIDBackPhoto = root.findViewById(R.id.operatorIDBackPhoto);
        mEntrustPhoto = root.findViewById(R.id.entrustPhoto);
        mError = root.findViewById(R.id.error);
        mConfirm = root.findViewById(R.id.confirm);
    }

    @Override
    protected void init(final View root) {
        super.init(root);
        mRefresh.setColorSchemeResources(R.color.color_theme);
        // A pull-to-refresh reloads from the presenter; refreshComplete hides the spinner again.
        mRefresh.setOnRefreshListener(() -> presenter.refresh());

        setRed(root.findViewById(R.id.operatorNameLabel), R.string.register_121);
        setRed(root.findViewById(R.id.operatorMobileLabel), R.string.register_122);
        setRed(root.findViewById(R.id.operatorIDLabel), R.string.register_123);
        setRed(root.findViewById(R.id.operatorAddressLabel), R.string.register_105);

        // Dates are limited to the years 1900 through 2099, and a picked timestamp is written back
        // as yyyy-MM-dd text, with no time part.
        mPickerDate = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                mPickerDate.getBindView().setText(DateUtil.long2Str(timestamp, "yyyy-MM-dd"));
            }

            @Override
            public void onDismiss() {

            }
        }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        mPickerDate.setCanShowPreciseTime(false);
        mPickerDate.setCanShowAnim(false);
        setRed(root.findViewById(R.id.operatorIDValidBeginLabel), R.string.register_106);
        mOperatorIDValidBegin.setOnClickListener(v -> {
            mPickerDate.setBindView(mOperatorIDValidBegin);
            // An empty field opens the picker at the current time. Otherwise the picker opens at
            // the text already shown in the field.
            if (TextUtils.isEmpty(mOperatorIDValidBegin.getText().toString())) {
                mPickerDate.show(System.currentTimeMillis());
            } else {
                mPickerDate.show(mOperatorIDValidBegin.getText().toString());
            }
        });
        setRed(root.findViewById(R.id.operatorIDValidLabel), R.string.register_107);
        mOperatorIDValid.setOnClickListener(v -> {
            mPickerDate.setBindView(mOperatorIDValid);
            if (TextUtils.isEmpty(mOperatorIDValid.getText().toString())) {
                mPickerDate.show(System.currentTimeMillis());
            } else {
                mPickerDate.show(mOperatorIDValid.getText().toString());
            }
        });

        setRed(root.findViewById(R.id.operatorIDPhotoLabel), R.string.register_124);
        // Each image view starts its own launcher, so each picked image returns to its own
        // ImageData and tag.
        mOperatorIDFrontPhoto.setOnClickListener(v -> jumpImagePicker(mSelectFrontLauncher, 1));
        mOperatorIDBackPhoto.setOnClickListener(v -> jumpImagePicker(mSelectBackLauncher, 1));
        setRed(root.findViewById(R.id.entrustPhotoLabel), R.string.register_125);
        mEntrustPhoto.setOnClickListener(v -> jumpImagePicker(mSelectEntrustLauncher, 1));
        mError.setOnClickListener(v -> popBackStack());
        mConfirm.setOnClickListener(v -> {
            PublicInfo info = presenter.getInfo();
            // A status of 4 or more matches the read-only state set in updateData, so the form is
            // not validated or saved again and the flow moves straight to the next step.
            if (info != null && info.getStatus() >= 4) {
                registerSuccess();
            } else {
                // The store identifiers go in first. After that each field is checked in on-screen
                // order: the first empty one shows its toast and returns, so nothing is saved
                // until every check passes.
                JSONObject object = new JSONObject();
                object.put("storeId", presenter.getStore().getStoreId());
                object.put("storeCode", presenter.getStore().getStoreCode());
                object.put("departmentCode", presenter.getStore().getDepartmentCode());
                if (TextUtils.isEmpty(mOperatorName.getText().toString())) {
                    toast(R.string.register_128);
                    return;
                }
                object.put("operatorname", mOperatorName.getText().toString());
                if (TextUtils.isEmpty(mOperatorMobile.getText().toString())) {
                    toast(R.string.register_129);
                    return;
                }
                object.put("operatormobile", mOperatorMobile.getText().toString());
                if (TextUtils.isEmpty(mOperatorID.getText().toString())) {
                    toast(R.string.register_130);
                    return;
                }
                object.put("operatoreid", mOperatorID.getText().toString());
                if (TextUtils.isEmpty(mOperatorAddress.getText().toString())) {
                    toast(R.string.register_116);
                    return;
                }
                object.put("operatoreaddr", mOperatorAddress.getText().toString());
                if (TextUtils.isEmpty(mOperatorIDValidBegin.getText().toString())) {
                    toast(R.string.register_117);
                    return;
                }
                object.put("operatoreidvalidbegin", mOperatorIDValidBegin.getText().toString());
                if (TextUtils.isEmpty(mOperatorIDValid.getText().toString())) {
                    toast(R.string.register_118);
                    return;
                }
                object.put("operatoreidvalid", mOperatorIDValid.getText().toString());
                if (TextUtils.isEmpty(mFrontData.getUrl())) {
                    toast(R.string.register_55);
                    return;
                }
                object.put("operatoridentfrontlocalphoto", mFrontData.getUrl());
                // With no local file, the image came from the loaded info, so the remote value
                // stored there is sent again. A newly picked file is sent as base64 instead.
                if (mFrontData.getFile() == null) {
                    object.put("operatoridentfrontphoto", info.getOperatoridentfrontphoto());
                } else {
                    object.put("operatoridentfrontphoto", ImageUtil.imageToBase64(mFrontData.getFile(), false));
                }
                if (TextUtils.isEmpty(mBackData.getUrl())) {
                    toast(R.string.register_56);
                    return;
                }
                object.put("operatoridentbacklocalphoto", mBackData.getUrl());
                if (mBackData.getFile() == null) {
                    object.put("operatoridentbackphoto", info.getOperatoridentbackphoto());
                } else {
                    object.put("operatoridentbackphoto", ImageUtil.imageToBase64(mBackData.getFile(), false));
                }
                // Unlike the two ID images, the entrust image sends only its URL and no encoded
                // content.
                if (TextUtils.isEmpty(mEntrustData.getUrl())) {
                    toast(R.string.register_131);
                    return;
                }
                object.put("entrustphoto", mEntrustData.getUrl());
                presenter.save(object.toJSONString());
            }
        });

        // Setting refreshing in code does not call the refresh listener, so the first load turns
        // on the spinner and calls the presenter directly.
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
        // Nothing is filled in until the presenter has info, so the form keeps its blank state and
        // placeholder images.
        if (info == null) {
            return;
        }
        // This uses the same threshold of 4 as confirm: status 3 stays editable and status 4 locks
        // the form. Text inputs stop taking focus, while the date and image views stop responding
        // to clicks. This runs after init, where setOnClickListener had made those views
        // clickable, so the locked state set here takes effect.
        boolean canModify = info.getStatus() < 4;
        mOperatorName.setText(info.getOperatorname());
        mOperatorName.setFocusable(canModify);
        mOperatorName.setFocusableInTouchMode(canModify);
        mOperatorMobile.setText(info.getOperatormobile());
        mOperatorMobile.setFocusable(canModify);
        mOperatorMobile.setFocusableInTouchMode(canModify);
        mOperatorID.setText(info.getOperatoreid());
        mOperatorID.setFocusable(canModify);
        mOperatorID.setFocusableInTouchMode(canModify);
        mOperatorAddress.setText(info.getOperatoreaddr());
        mOperatorAddress.setFocusable(canModify);
        mOperatorAddress.setFocusableInTouchMode(canModify);
        mOperatorIDValidBegin.setText(info.getOperatoreidvalidbegin());
        mOperatorIDValidBegin.setClickable(canModify);
        mOperatorIDValid.setText(info.getOperatoreidvalid());
        mOperatorIDValid.setClickable(canModify);
        // Only the URL of the existing ImageData is replaced; its file field is left alone. The
        // placeholder image shows when the URL gives no picture.
        mFrontData.setUrl(info.getOperatoridentfrontlocalphoto());
        ImageUtil.cacheCenterCrop(mOperatorIDFrontPhoto, mFrontData.getUrl(), R.mipmap.bind_card_certificate_front);
        mOperatorIDFrontPhoto.setClickable(canModify);
        mBackData.setUrl(info.getOperatoridentbacklocalphoto());
        ImageUtil.cacheCenterCrop(mOperatorIDBackPhoto, mBackData.getUrl(), R.mipmap.bind_card_certificate_back);
        mOperatorIDBackPhoto.setClickable(canModify);
        mEntrustData.setUrl(info.getEntrustphoto());
        ImageUtil.cacheCenterCrop(mEntrustPhoto, mEntrustData.getUrl(), R.mipmap.mine_bank_add);
        mEntrustPhoto.setClickable(canModify);
    }

    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    @Override
    public void uploadSuccess(ImageData remotePath, String where) {
        // The uploaded image's ImageData replaces the whole field, so confirm then uses its URL
        // and file. A tag matching no case is ignored.
        switch (where) {
            case "\u7ecf\u529e\u4eba\u8eab\u4efd\u8bc1\u6b63\u9762\u7167":
                mFrontData = remotePath;
                ImageUtil.cacheCenterCrop(mOperatorIDFrontPhoto, remotePath.getUrl(), R.mipmap.bind_card_certificate_front);
                break;

            case "\u7ecf\u529e\u4eba\u8eab\u4efd\u8bc1\u53cd\u9762\u7167":
                mBackData = remotePath;
                ImageUtil.cacheCenterCrop(mOperatorIDBackPhoto, remotePath.getUrl(), R.mipmap.bind_card_certificate_back);
                break;

            case "\u52a0\u76d6\u516c\u7ae0\u7684\u6cd5\u4eba\u59d4\u6258\u534f\u8bae\u4e66":
                mEntrustData = remotePath;
                ImageUtil.cacheCenterCrop(mEntrustPhoto, remotePath.getUrl(), R.mipmap.mine_bank_add);
                break;
        }
    }

    @Override
    public void saveSuccess() {
        // Saving and registering are chained: a successful save always leads into register, and
        // register success opens the next step.
        presenter.register();
    }

    @Override
    public void registerSuccess() {
        PublicBankAccountFragment fragment = new PublicBankAccountFragment();
        fragment.setArguments(getArguments());
        // When the next screen returns, onFragmentResult decides whether to reload this form.
        startFragmentForResult(fragment, RequestCodeNext);
    }
}
