/*
 * Runs one step of a private bank-account registration form where the user supplies six photos:
 * store front, store interior, ID front and back, proof document and a photo holding the ID. Each
 * tap opens an image picker, and the first compressed file is uploaded by the presenter under a
 * Chinese type label; uploadSuccess uses that same label to find the slot to update. A refresh
 * pulls the saved record into updateData, which fills all six slots and locks them once the status
 * reaches 3. Submit checks the slots in order, then runs save, register and a move to the
 * account-info step.
 */
package com.elritra.superadvise.ui.fragment.mine.bank.pri;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.mine.bank.PrivateInfo;
import com.elritra.superadvise.presenter.fragment.mine.bank.pri.PhotoPresenter;
import com.elritra.superadvise.ui.fragment.mine.bank.PrivateFragment;
import com.elritra.superadvise.view.fragment.mine.bank.pri.IPhotoView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.File;
import java.util.List;

public class PrivatePhotoFragment extends PrivateFragment<IPhotoView, PhotoPresenter> implements IPhotoView{

    /**
     * Request code used when starting the account-info fragment in registerSuccess.
     */
    public static final int RequestCodeNext = 10003;

    private SwipeRefreshLayout mRefresh;

    private ImageView mStorePhoto;
    private ImageView mStoreInsidePhoto;
    private ImageView mResponsibleIDFrontPhoto;
    private ImageView mResponsibleIDBackPhoto;
    private ImageView mProofPhoto;
    private ImageView mResponsibleHoldingPhoto;

    private QMUIRoundButton mBack;
    private QMUIRoundButton mSubmit;

    /**
     * Per-slot state: getUrl is the shown photo address that submit checks, and getFile stays null
     * until the user picks a new image, which tells submit whether to send the stored value or the
     * new file.
     */
    private ImageData mStoreData = new ImageData();
    private ImageData mInsideData = new ImageData();
    private ImageData mFrontData = new ImageData();
    private ImageData mBackData = new ImageData();
    private ImageData mProofData = new ImageData();
    private ImageData mResponsibleHoldingData = new ImageData();

    /**
     * Built when the fragment is constructed, each bound to the ImageData instance its field holds
     * at that moment. The type string must match a case in uploadSuccess, or the upload result is
     * dropped.
     */
    private final ActivityResultLauncher<Intent> mSelectStoreLauncher = createLauncher(initCallback(mStoreData, "店铺门牌照片"), true);
    private final ActivityResultLauncher<Intent> mSelectInsideLauncher = createLauncher(initCallback(mInsideData, "店铺内照片"), true);
    private final ActivityResultLauncher<Intent> mSelectFrontLauncher = createLauncher(initCallback(mFrontData, "负责人身份证正面"), true);
    private final ActivityResultLauncher<Intent> mSelectBackLauncher = createLauncher(initCallback(mBackData, "负责人身份证反面"), true);
    private final ActivityResultLauncher<Intent> mSelectProofLauncher = createLauncher(initCallback(mProofData, "租赁协议"), true);
    private final ActivityResultLauncher<Intent> mSelectHoldLauncher = createLauncher(initCallback(mResponsibleHoldingData, "申请人于经营场所手持身份证件"), true);

    /**
     * Any result that comes back without an Intent reloads the record and shows the spinner.
     * Results that carry data are only passed to the base class.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data == null) {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public PhotoPresenter initPresenter() {
        // The fragment arguments go to the presenter, and registerSuccess passes the same
        // arguments on to the next step.
        return new PhotoPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.bank_private_photo_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.register_19);
    }

    /**
     * Builds the picker callback for one slot. Only the first compressed file is used and an empty
     * list does nothing. The file is stored on the captured ImageData before the upload, so submit
     * can later read it through getFile.
     */
    private BaseFragment.ActivityResultCallback initCallback(ImageData imageData, String type) {
        return new BaseFragment.ActivityResultCallback() {
            @Override
            public void onCompress(List<File> files) {
                if (files.isEmpty()) {
                    return;
                }
                imageData.setFile(files.get(0));
                presenter.uploadFile(imageData, type);
            }
        };
    }

    @Override
    public String accountType() {
        return presenter.getAccountType();
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mRefresh = view.findViewById(R.id.refresh);
        mStorePhoto = view.findViewById(R.id.storePhoto);
        mStoreInsidePhoto = view.findViewById(R.id.storeInsidePhoto);
        mResponsibleIDFrontPhoto = view.findViewById(R.id.responsibleIDFrontPhoto);
        mResponsibleIDBackPhoto = view.findViewById(R.id.responsibleIDBackPhoto);
        mProofPhoto = view.findViewById(R.id.proofPhoto);
        mResponsibleHoldingPhoto = view.findViewById(R.id.responsibleHoldingPhoto);
        mBack = view.findViewById(R.id.back);
        mSubmit = view.findViewById(R.id.submit);
    }

    @Override
    protected void init(View view) {
        super.init(view);

        mRefresh.setColorSchemeResources(R.color.color_theme);
        // A pull-to-refresh reloads the record, and refreshComplete stops the spinner.
        mRefresh.setOnRefreshListener(() -> presenter.refresh());

        // Each required slot has its label set through setRed. Both ID photos share the single
        // responsibleIDLabel.
        setRed(view.findViewById(R.id.storePhotoLabel2), R.string.register_40);
        mStorePhoto.setOnClickListener(v -> jumpImagePicker(mSelectStoreLauncher, 1));
        setRed(view.findViewById(R.id.storeInsidePhotoLabel), R.string.register_41);
        mStoreInsidePhoto.setOnClickListener(v -> jumpImagePicker(mSelectInsideLauncher, 1));
        setRed(view.findViewById(R.id.responsibleIDLabel), R.string.register_42);
        mResponsibleIDFrontPhoto.setOnClickListener(v -> jumpImagePicker(mSelectFrontLauncher, 1));
        mResponsibleIDBackPhoto.setOnClickListener(v -> jumpImagePicker(mSelectBackLauncher, 1));
        setRed(view.findViewById(R.id.proofPhotoLabel), R.string.register_45);
        mProofPhoto.setOnClickListener(v -> jumpImagePicker(mSelectProofLauncher, 1));
        setRed(view.findViewById(R.id.responsibleHoldingPhotoLabel), R.string.register_46);
        mResponsibleHoldingPhoto.setOnClickListener(v -> jumpImagePicker(mSelectHoldLauncher, 1));

        // Back only pops this fragment and saves nothing.
        mBack.setOnClickListener(v -> popBackStack());
        mSubmit.setOnClickListener(v -> {
            // from status 3 on the photos are no longer editable, so go straight to the next step
            if (presenter.getInfo() != null && presenter.getInfo().getStatus() >= 3) {
                registerSuccess();
                return;
            }
            // Slots are checked in a fixed order, and the first one with an empty URL shows its
            // own message and stops the submit. Each slot adds its local-URL key plus a photo key:
            // a Base64 string of the newly picked file, or the value already on the loaded
            // PrivateInfo when nothing new was picked. For example, a user who replaces only the
            // ID front sends five stored values and one Base64 image.
            JSONObject data = new JSONObject();

            if (TextUtils.isEmpty(mStoreData.getUrl())) {
                toast(R.string.register_53);
                return;
            }
            data.put("storelocalphoto", mStoreData.getUrl());
            if (mStoreData.getFile() == null) {
                data.put("storephoto", presenter.getInfo().getStorephoto());
            } else {
                data.put("storephoto", ImageUtil.imageToBase64(mStoreData.getFile(), false));
            }

            if (TextUtils.isEmpty(mInsideData.getUrl())) {
                toast(R.string.register_54);
                return;
            }
            data.put("storeinsidelocalphoto", mInsideData.getUrl());
            if (mInsideData.getFile() == null) {
                data.put("storeinsidephoto", presenter.getInfo().getStoreinsidephoto());
            } else {
                data.put("storeinsidephoto", ImageUtil.imageToBase64(mInsideData.getFile(), false));
            }

            if (TextUtils.isEmpty(mFrontData.getUrl())) {
                toast(R.string.register_55);
                return;
            }
            data.put("responsibleidfrontlocalphoto", mFrontData.getUrl());
            if (mFrontData.getFile() == null) {
                data.put("responsibleidfrontphoto", presenter.getInfo().getResponsibleidfrontphoto());
            } else {
                data.put("responsibleidfrontphoto", ImageUtil.imageToBase64(mFrontData.getFile(), false));
            }

            if (TextUtils.isEmpty(mBackData.getUrl())) {
                toast(R.string.register_56);
                return;
            }
            data.put("responsibleidbacklocalphoto", mBackData.getUrl());
            if (mBackData.getFile() == null) {
                data.put("responsibleidbackphoto", presenter.getInfo().getResponsibleidbackphoto());
            } else {
                data.put("responsibleidbackphoto", ImageUtil.imageToBase64(mBackData.getFile(), false));
            }

            if (TextUtils.isEmpty(mProofData.getUrl())) {
                toast(R.string.register_57);
                return;
            }
            data.put("prooflocalphoto", mProofData.getUrl());
            if (mProofData.getFile() == null) {
                data.put("proofphoto", presenter.getInfo().getProofphoto());
            } else {
                data.put("proofphoto", ImageUtil.imageToBase64(mProofData.getFile(), false));
            }

            if (TextUtils.isEmpty(mResponsibleHoldingData.getUrl())) {
                toast(R.string.register_58);
                return;
            }
            data.put("responsibleholdinglocalphoto", mResponsibleHoldingData.getUrl());
            if (mResponsibleHoldingData.getFile() == null) {
                data.put("responsibleholdingphoto", presenter.getInfo().getResponsibleholdingphoto());
            } else {
                data.put("responsibleholdingphoto", ImageUtil.imageToBase64(mResponsibleHoldingData.getFile(), false));
            }

            // Both the store id and the account type are added after all six photos pass, so an
            // incomplete form never reaches presenter.save.
            data.put("storeId", presenter.getStoreId());
            data.put("accoutType", accountType());

            presenter.save(data.toJSONString());
        });

        // The first load happens here with the spinner already showing. Submit falls back to
        // stored photo values, and those come from the PrivateInfo that this load sets.
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    /**
     * A null payload leaves the form as it is. Otherwise the parsed PrivateInfo is stored on the
     * presenter for later use by submit, and each slot gets its URL and a centre-cropped image
     * with a slot-specific placeholder. Picked files already stored on the ImageData objects are
     * kept.
     */
    @Override
    public void updateData(JSONObject data) {
        if (data == null) {
            return;
        }
        PrivateInfo info = data.toJavaObject(PrivateInfo.class);
        presenter.setInfo(info);

        // Editing stays open only below status 3. For example, status 2 leaves all six images
        // tappable, and status 3 locks them, matching the submit shortcut for locked records.
        boolean isClickable = info.getStatus() < 3;

        mStoreData.setUrl(info.getStorelocalphoto());
        ImageUtil.cacheCenterCrop(mStorePhoto, mStoreData.getUrl(), R.mipmap.mine_bank_add);
        mStorePhoto.setClickable(isClickable);

        mInsideData.setUrl(info.getStoreinsidelocalphoto());
        ImageUtil.cacheCenterCrop(mStoreInsidePhoto, mInsideData.getUrl(), R.mipmap.mine_bank_add);
        mStoreInsidePhoto.setClickable(isClickable);

        mFrontData.setUrl(info.getResponsibleidfrontlocalphoto());
        ImageUtil.cacheCenterCrop(mResponsibleIDFrontPhoto, mFrontData.getUrl(), R.mipmap.bind_card_certificate_front);
        mResponsibleIDFrontPhoto.setClickable(isClickable);

        mBackData.setUrl(info.getResponsibleidbacklocalphoto());
        ImageUtil.cacheCenterCrop(mResponsibleIDBackPhoto, mBackData.getUrl(), R.mipmap.bind_card_certificate_back);
        mResponsibleIDBackPhoto.setClickable(isClickable);

        mProofData.setUrl(info.getProoflocalphoto());
        ImageUtil.cacheCenterCrop(mProofPhoto, mProofData.getUrl(), R.mipmap.mine_bank_add);
        mProofPhoto.setClickable(isClickable);

        mResponsibleHoldingData.setUrl(info.getResponsibleholdinglocalphoto());
        ImageUtil.cacheCenterCrop(mResponsibleHoldingPhoto, mResponsibleHoldingData.getUrl(), R.mipmap.mine_bank_add);
        mResponsibleHoldingPhoto.setClickable(isClickable);
    }

    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    @Override
    public void uploadSuccess(ImageData data, String type) {
        switch (type) {
            case "店铺门牌照片":
                mStoreData = data;
                ImageUtil.cacheCenterCrop(mStorePhoto, data.getUrl(), R.mipmap.mine_bank_add);
                break;
            case "店铺内照片":
                mInsideData = data;
                ImageUtil.cacheCenterCrop(mStoreInsidePhoto, data.getUrl(), R.mipmap.mine_bank_add);
                break;
            case "负责人身份证正面":
                mFrontData = data;
                ImageUtil.cacheCenterCrop(mResponsibleIDFrontPhoto, data.getUrl(), R.mipmap.bind_card_certificate_front);
                break;
            case "负责人身份证反面":
                mBackData = data;
                ImageUtil.cacheCenterCrop(mResponsibleIDBackPhoto, data.getUrl(), R.mipmap.bind_card_certificate_back);
                break;
            case "租赁协议":
                mProofData = data;
                ImageUtil.cacheCenterCrop(mProofPhoto, data.getUrl(), R.mipmap.mine_bank_add);
                break;
            case "申请人于经营场所手持身份证件":
                mResponsibleHoldingData = data;
                ImageUtil.cacheCenterCrop(mResponsibleHoldingPhoto, data.getUrl(), R.mipmap.mine_bank_add);
                break;
        }
    }

    @Override
    public void saveSuccess() {
        presenter.register();
    }

    @Override
    public void registerSuccess() {
        PrivateAccountInfoFragment fragment = new PrivateAccountInfoFragment();
        fragment.setArguments(getArguments());
        startFragmentForResult(fragment, RequestCodeNext);
    }
}
