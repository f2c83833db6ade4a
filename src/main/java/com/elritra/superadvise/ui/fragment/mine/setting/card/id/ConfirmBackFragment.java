/*
 * Lets the user check and edit the fields read from the back of the ID card (name, gender,
 * birthday, address, number), rescan it, and then go on to the front-side scan. mCardInfo is the
 * shared state. It is parsed from the arguments, replaced by each rescan result, filled from the
 * fields by Next, and sent as JSON to each scanner it opens. Next validates the fields in order,
 * uploads the back photo once under the tag id_card_info_20, and on uploadSuccess stores both
 * paths before opening the front scanner. A codeIDCardSave result from a later screen is forwarded
 * up to whoever opened this one.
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
import com.elritra.superadvise.data.util.FileUtil;
import com.elritra.superadvise.data.util.PermissionUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.data.widget.picker.CustomSinglePicker;
import com.elritra.superadvise.model.mine.setting.card.CardInfo;
import com.elritra.superadvise.presenter.fragment.mine.setting.card.UploadPresenter;
import com.elritra.superadvise.view.fragment.mine.seting.card.IUpLoadView;

import java.io.File;
import java.util.Arrays;

/**
 * 身份证反面信息确认
 */
public class ConfirmBackFragment extends BaseFragment<IUpLoadView, UploadPresenter>
    implements IUpLoadView {
  
  /**
   * Request code for rescanning the back side, matched in onFragmentResult.
   */
  public static final int codeScanIDCardBack = 10002; // 扫描身份证反面回调
  /**
   * Request code for the front scanner opened from this screen. It differs from
   * ConfirmFrontFragment's codeScanIDCardFront (10004).
   */
  public static final int codeScanIDCardFront = 10003; // 扫描身份证正面回调
  
  private ImageView mPhoto; // 身份证照片
  private EditText mName; // 真实姓名
  private EditText mAddress; // 地址
  private EditText mNumber; // 身份证号
  private TextView mGender, mBirthday; // 性别、出生日期
  private View mNext, mRescan; // 下一步、重新扫描
  private CardInfo mCardInfo; // 身份证信息
  private CustomDatePicker mBirthdayPicker; // 出生日期选择
  private CustomSinglePicker mGenderPicker; // 性别选择
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    // The pickers are created in init, so these null checks cover a destroy that happens before
    // init ran.
    if (mGenderPicker != null) {
      mGenderPicker.onDestroy();
    }
    if (mBirthdayPicker != null) {
      mBirthdayPicker.onDestroy();
    }
  }
  
  @Override
  protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
    super.onFragmentResult(requestCode, resultCode, data);
    // Matches on the result code alone, whatever the request code. This passes a completed save up
    // one more level.
    if (resultCode == ConfirmFrontFragment.codeIDCardSave) {
      setFragmentResult(resultCode, data);
    }
    // A rescan replaces the whole mCardInfo. updateData then rewrites every field, so edits not
    // yet applied by Next are lost.
    if (requestCode == codeScanIDCardBack && data != null) {
      mCardInfo = JSONObject.parseObject(
        data.getStringExtra(ConfirmFrontFragment.keyIDCard), CardInfo.class);
      updateData();
    }
  }
  
  @Override
  public UploadPresenter initPresenter() {
    return new UploadPresenter();
  }
  
  @Override
  public int getLayoutResID() {
    return R.layout.id_card_confrim_back_fragment;
  }
  
  @Override
  public String getTitle() {
    return getString(R.string.id_card_info_1);
  }
  
  @Override
  protected void initArguments(Bundle arguments) {
    super.initArguments(arguments);
    // Precondition: the arguments carry a JSON card info under keyIDCard.
    mCardInfo = JSONObject.parseObject(arguments.getString(ConfirmFrontFragment.keyIDCard))
      .toJavaObject(CardInfo.class);
  }
  
  @Override
  protected void findView(View view) {
    super.findView(view);
    mPhoto = view.findViewById(R.id.photo);
    mName = view.findViewById(R.id.name);
    mGender = view.findViewById(R.id.gender);
    mBirthday = view.findViewById(R.id.birthday);
    mAddress = view.findViewById(R.id.address);
    mNumber = view.findViewById(R.id.IDCard);
    mRescan = view.findViewById(R.id.rescan);
    mNext = view.findViewById(R.id.next);
  }
  
  @Override
  protected void init(View view) {
    super.init(view);
    // Offers male and female. The chosen text goes straight into mGender, and show() receives the
    // current text, which it can use as the starting selection.
    mGenderPicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
      @Override
      public void onNumberSelected(int number, String select) {
        mGender.setText(select);
      }
      @Override
      public void onDismiss() {}
    }, Arrays.asList( getString(R.string.male), getString(R.string.female) ));
    mGender.setOnClickListener( v -> mGenderPicker.show(mGender.getText().toString()));
    // Dates are limited to 1900 through 2099 and written as yyyy-MM-dd. For example, a timestamp
    // on 5 March 1990 shows as "1990-03-05".
    mBirthdayPicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
      @Override
      public void onTimeSelected(long timestamp) {
        mBirthday.setText(DateUtil.long2Str(timestamp, "yyyy-MM-dd"));
      }
      @Override
      public void onDismiss() {}
    }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
    mBirthdayPicker.setCanShowPreciseTime(false);
    mBirthdayPicker.setScrollLoop(false);
    mBirthday.setOnClickListener(v -> mBirthdayPicker.show(mBirthday.getText().toString()));
    mRescan.setOnClickListener( v -> jumpScanBack());
    mNext.setOnClickListener( v -> {
      // Each field is checked in order and the first empty one stops with its own toast. Fields
      // checked before it have already been copied into mCardInfo.
      if (TextUtils.isEmpty(mName.getText().toString())) {
        toast(R.string.id_card_info_4);
        return;
      }
      mCardInfo.setRealName(mName.getText().toString());
      if (TextUtils.isEmpty(mGender.getText().toString())) {
        toast(R.string.id_card_info_6);
        return;
      }
      mCardInfo.setGender(mGender.getText().toString());
      if (TextUtils.isEmpty(mBirthday.getText().toString())) {
        toast(R.string.id_card_info_8);
        return;
      }
      mCardInfo.setBirthday(mBirthday.getText().toString());
      if (TextUtils.isEmpty(mAddress.getText().toString())) {
        toast(R.string.id_card_info_10);
        return;
      }
      mCardInfo.setAddress(mAddress.getText().toString());
      if (TextUtils.isEmpty(mNumber.getText().toString())) {
        toast(R.string.id_card_info_12);
        return;
      }
      mCardInfo.setIdCardNo(mNumber.getText().toString());
      // The upload happens only while no remote URL is stored. Once uploadSuccess has set it,
      // pressing Next again skips straight to the front scan.
      if (TextUtils.isEmpty(mCardInfo.getIdCardBackImgUrl())) {
        // 如果没有保存过反面照片，则先保存反面照片
        presenter.uploadFile("privacy", getString(R.string.id_card_info_20), new File(mCardInfo.getIdCardBackImg()));
      } else {
        // 如果保存过反面照片，则直接跳转到正面扫描
        jumpScanFront();
      }
    });
    updateData();
  }
  
  /**
   * Asks for the camera permission first. If it is refused, a toast shows and no scanner opens.
   */
  private void jumpScanBack() {
    PermissionUtil.getInstance().checkPermissions(getActivity(), R.string.dialog_8,
      new String[]{Manifest.permission.CAMERA}, new PermissionUtil.IPermissionsResult() {
        @Override
        public void passPermissions() {
          ScannerBackFragment fragment = new ScannerBackFragment();
          Bundle bundle = new Bundle();
          // The current card info travels to the scanner as JSON so it can come back whole in the
          // result.
          bundle.putString(ConfirmFrontFragment.keyIDCard, JSONObject.toJSONString(mCardInfo));
          fragment.setArguments(bundle);
          startFragmentForResult(fragment, codeScanIDCardBack);
        }
        @Override
        public void refusePermissions() {
          toast(R.string.toast_1);
        }
      });
  }
  
  private void jumpScanFront() {
    PermissionUtil.getInstance().checkPermissions(getActivity(), R.string.dialog_8,
      new String[]{Manifest.permission.CAMERA}, new PermissionUtil.IPermissionsResult() {
        @Override
        public void passPermissions() {
          ScannerFrontFragment fragment = new ScannerFrontFragment();
          Bundle bundle = new Bundle();
          bundle.putString(ConfirmFrontFragment.keyIDCard, JSONObject.toJSONString(mCardInfo));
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
    // Requires a non-null local back-image path, because new File(null) throws a
    // NullPointerException.
    Uri uri = FileUtil.fileToUri(getContext(), new File(mCardInfo.getIdCardBackImg()));
    mPhoto.setImageURI(uri);
    mName.setText(mCardInfo.getRealName());
    mGender.setText(mCardInfo.getGender());
    mBirthday.setText(mCardInfo.getBirthday());
    mAddress.setText(mCardInfo.getAddress());
    mNumber.setText(mCardInfo.getIdCardNo());
  }
  
  @Override
  public void uploadSuccess(String uploadTag, String localPath, String urlPath) {
    // The tag check ignores uploads that did not come from this screen's back-photo upload.
    if (!getString(R.string.id_card_info_20).equals(uploadTag)) return;
    // Storing the URL here is what makes later Next presses skip the upload.
    mCardInfo.setIdCardBackImg(localPath);
    mCardInfo.setIdCardBackImgUrl(urlPath);
    jumpScanFront();
  }
  
  /**
   * Left empty because this screen never saves the card itself. The save happens on the
   * front-confirm screen.
   */
  @Override
  public void saveSuccess() {
  
  }
}
