/*
 * Confirms the front-side fields (issuing authority, valid-from date and expiry date) and then
 * saves the whole ID record. mCardInfo arrives as JSON in the arguments, already holding the
 * back-side fields, and a rescan replaces it. Confirm validates the three fields and shows a
 * dialog. From the dialog's callback it either uploads the front photo or calls uploadSuccess
 * directly. uploadSuccess sends eight text fields to presenter.saveIDCard, and saveSuccess reports
 * codeIDCardSave and pops two screens.
 */
package com.elritra.superadvise.ui.fragment.mine.setting.card.id;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.FileUtil;
import com.elritra.superadvise.data.util.PermissionUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.model.mine.setting.card.CardInfo;
import com.elritra.superadvise.presenter.fragment.mine.setting.card.UploadPresenter;
import com.elritra.superadvise.view.fragment.mine.seting.card.IUpLoadView;

import java.io.File;

/**
 * 身份证正面信息确认
 */
public class ConfirmFrontFragment extends BaseFragment<IUpLoadView, UploadPresenter>
    implements IUpLoadView {
  
  /**
   * Request code for rescanning the front side from this screen.
   */
  public static final int codeScanIDCardFront = 10004; // 扫描身份证正面回调
  /**
   * Result code sent after a successful save. ConfirmBackFragment forwards any result carrying it.
   */
  public static final int codeIDCardSave = 10005; // 身份证信息确认回调
  /**
   * Key under which card info travels as a JSON string, in arguments and in result intents alike.
   */
  public static final String keyIDCard = "id_card_info"; // 身份证信息键
  
  private ImageView mPhoto; // 身份证照片
  private EditText mOrganization; // 签发机关
  private TextView mValidDate, mInvalidDate; // 生效日期、失效日期
  private View mRescan, mConfirm; // 重新扫描、确认保存
  private CardInfo mCardInfo; // 身份证信息
  private CustomDatePicker mValidDatePicker, mInvalidDatePicker; // 日期选择
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    // The pickers are created in init, so these null checks cover a destroy that happens before
    // init ran.
    if (mValidDatePicker != null) {
      mValidDatePicker.onDestroy();
    }
    if (mInvalidDatePicker != null) {
      mInvalidDatePicker.onDestroy();
    }
  }
  
  @Override
  protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
    super.onFragmentResult(requestCode, resultCode, data);
    // A rescan replaces mCardInfo entirely, and updateData overwrites the three fields with the
    // scanned values.
    if (requestCode == codeScanIDCardFront && data != null) {
      mCardInfo = JSONObject.parseObject(
        data.getStringExtra(keyIDCard), CardInfo.class);
      updateData();
    }
  }
  
  @Override
  public UploadPresenter initPresenter() {
    return new UploadPresenter();
  }
  
  @Override
  public int getLayoutResID() {
    return R.layout.id_card_confrim_front_fragment;
  }
  
  @Override
  public String getTitle() {
    return getString(R.string.id_card_info_1);
  }
  
  @Override
  protected void initArguments(Bundle arguments) {
    super.initArguments(arguments);
    // Precondition: the arguments carry a JSON card info under keyIDCard.
    mCardInfo = JSONObject.parseObject(arguments.getString(keyIDCard))
      .toJavaObject(CardInfo.class);
  }
  
  @Override
  protected void findView(View view) {
    super.findView(view);
    mPhoto = view.findViewById(R.id.photo);
    mOrganization = view.findViewById(R.id.organization);
    mValidDate = view.findViewById(R.id.validDate);
    mInvalidDate = view.findViewById(R.id.invalidDate);
    mRescan = view.findViewById(R.id.rescan);
    mConfirm = view.findViewById(R.id.confirm);
  }
  
  @Override
  protected void init(View view) {
    super.init(view);
    // Both pickers share the 1900 to 2099 range and the yyyy-MM-dd output. show() receives the
    // field's current text.
    mValidDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
      @Override
      public void onTimeSelected(long timestamp) {
        mValidDate.setText(DateUtil.long2Str(timestamp, "yyyy-MM-dd"));
      }
      @Override
      public void onDismiss() {}
    }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
    mValidDatePicker.setCanShowPreciseTime(false);
    mValidDatePicker.setScrollLoop(false);
    mValidDate.setOnClickListener(v -> mValidDatePicker.show(mValidDate.getText().toString()));
    mInvalidDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
      @Override
      public void onTimeSelected(long timestamp) {
        mInvalidDate.setText(DateUtil.long2Str(timestamp, "yyyy-MM-dd"));
      }
      @Override
      public void onDismiss() {}
    }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
    mInvalidDatePicker.setCanShowPreciseTime(false);
    mInvalidDatePicker.setScrollLoop(false);
    mInvalidDate.setOnClickListener(v -> mInvalidDatePicker.show(mInvalidDate.getText().toString()));
    mRescan.setOnClickListener( v -> jumpScanFront());
    mConfirm.setOnClickListener( v -> {
      // Each field is checked in order and the first empty one stops with its own toast. Earlier
      // fields are already written into mCardInfo.
      if (TextUtils.isEmpty(mOrganization.getText().toString())) {
        toast(R.string.id_card_info_18);
        return;
      }
      mCardInfo.setIssuing(mOrganization.getText().toString());
      if (TextUtils.isEmpty(mValidDate.getText().toString())) {
        toast(R.string.id_card_info_14);
        return;
      }
      mCardInfo.setValidDate(mValidDate.getText().toString());
      if (TextUtils.isEmpty(mInvalidDate.getText().toString())) {
        toast(R.string.id_card_info_16);
        return;
      }
      mCardInfo.setExpireDate(mInvalidDate.getText().toString());
      String message = getString(R.string.id_card_info_29);
      // The upload or save starts from the lambda handed to the dialog, not directly from the
      // click.
      new DialogUtil(getContext()).two(TextStyleUtil.redStyle(message, message, 0, getContext()), ()-> {
        // An upload happens only when there is no URL yet and a local path exists. Otherwise
        // uploadSuccess is called directly with the same tag, so its tag check passes. For
        // example, with no URL and a local path the photo is uploaded; with a URL already stored
        // the save runs at once.
        if (TextUtils.isEmpty(mCardInfo.getIdCardFontImgUrl())
            && !TextUtils.isEmpty(mCardInfo.getIdCardFontImg())) {
          // 如果没有保存过正面照片，则先保存正面照片
          presenter.uploadFile("privacy", getString(R.string.id_card_info_21), new File(mCardInfo.getIdCardFontImg()));
        } else {
          // 如果保存过正面照片，则直接保存信息
          uploadSuccess(getString(R.string.id_card_info_21), mCardInfo.getIdCardFontImg(), mCardInfo.getIdCardFontImgUrl());
        }
      }).show();
      
    });
    // Fills the fields from the card info received in the arguments.
    updateData();
  }
  
  private void jumpScanFront() {
    PermissionUtil.getInstance().checkPermissions(getActivity(), R.string.dialog_8,
      new String[]{Manifest.permission.CAMERA}, new PermissionUtil.IPermissionsResult() {
        @Override
        public void passPermissions() {
          ScannerFrontFragment fragment = new ScannerFrontFragment();
          Bundle bundle = new Bundle();
          bundle.putString(keyIDCard, JSONObject.toJSONString(mCardInfo));
          fragment.setArguments(bundle);
          startFragmentForResult(fragment, codeScanIDCardFront);
        }
        @Override
        public void refusePermissions() {
          toast(R.string.toast_1);
        }
      });
  }
  
  private void updateData() {
    // Requires a non-null local front-image path, because new File(null) throws a
    // NullPointerException.
    Uri uri = FileUtil.fileToUri(getContext(), new File(mCardInfo.getIdCardFontImg()));
    mPhoto.setImageURI(uri);
    mOrganization.setText(mCardInfo.getIssuing());
    mValidDate.setText(mCardInfo.getValidDate());
    mInvalidDate.setText(mCardInfo.getExpireDate());
  }
  
  @Override
  public void uploadSuccess(String uploadTag, String localPath, String urlPath) {
    // The tag check ignores uploads that are not this screen's front-photo upload.
    if (!getString(R.string.id_card_info_21).equals(uploadTag)) return;
    // The paths are stored on mCardInfo, but the save request below carries only the eight text
    // fields.
    mCardInfo.setIdCardFontImg(localPath);
    mCardInfo.setIdCardFontImgUrl(urlPath);
    // 保存数据
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("realName", mCardInfo.getRealName());
    jsonObject.put("gender", mCardInfo.getGender());
    jsonObject.put("birthday", mCardInfo.getBirthday());
    jsonObject.put("address", mCardInfo.getAddress());
    jsonObject.put("idCardNo", mCardInfo.getIdCardNo());
    jsonObject.put("validDate", mCardInfo.getValidDate());
    jsonObject.put("expireDate", mCardInfo.getExpireDate());
    jsonObject.put("issuing", mCardInfo.getIssuing());
    // On success the presenter is expected to call back saveSuccess.
    presenter.saveIDCard(jsonObject);
  }
  
  @Override
  public void saveSuccess() {
    // The result is set with a null intent before popping so the listening fragment receives it.
    // Receivers match on the result code alone.
    setFragmentResult(codeIDCardSave, null);
    popBackStack(); // 返回上上层
    popBackStack();
  }
}
