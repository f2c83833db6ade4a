/*
 * Shows and edits the signed-in user's profile: avatar, name, gender, birthday, department details
 * and WeChat binding. initEvent wires each row to its editor and ends by asking the presenter for
 * user info, and updateData fills every row from a UserInfo; the other view callbacks set a single
 * field or fetch the whole profile again. The avatar goes through an image picker, then the system
 * crop activity, which writes to cropUri, and the cropped file is decoded into the image view.
 * WeChat binding sends an auth request through the app's WeChat API, and a broadcast receiver
 * registered on the host activity hands the returned code to the presenter.
 */
package com.elritra.superadvise.ui.fragment.mine.info;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elritra.superadvise.MyApplication;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.data.util.PermissionUtil;
import com.elritra.superadvise.data.util.glide.GlideLoader;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.presenter.fragment.mine.info.PersonalInfoPresenter;
import com.elritra.superadvise.ui.fragment.mine.UpdateFragment;
import com.elritra.superadvise.view.fragment.mine.info.IPersonalInfoView;
import com.lcw.library.imagepicker.ImagePicker;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Objects;

public class PersonalInfoFragment extends BaseFragment<IPersonalInfoView, PersonalInfoPresenter> implements IPersonalInfoView {
    /**
     * Request codes keep the three result flows apart: the name editor's fragment result, the
     * picker's activity result and the crop activity's result.
     */
    private static final int RequestCode = 10001;
    private static final int RequestCodeImage = 10002;
    private static final int RequestCodeCROP = 10003;

    private ImageView mImage;
    private RelativeLayout mTop;
    private TextView mName, mMobile, mGender, mBirthday, mDepartmentName, mDepartmentCode, mWeChat;

    private BroadcastReceiver mWxLoginReceiver;

    /**
     * Created once in initEvent and released in onDestroy; its range runs from 1900-01-01 to the
     * moment it is built.
     */
    private CustomDatePicker mPicker;

    @Override
    public PersonalInfoPresenter initPresenter() {
        return new PersonalInfoPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_mine_info;
    }

    /**
     * The receiver was registered on the host activity, so it is removed from that activity here;
     * the picker gets its own cleanup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null && mWxLoginReceiver != null) {
            getActivity().unregisterReceiver(mWxLoginReceiver);
        }

        if (mPicker != null) {
            mPicker.onDestroy();
        }
    }

    @Override
    public String getTitle() {
        return "个人信息";
    }

    /**
     * Only the name editor is started with RequestCode; when it returns, whatever its result, the
     * whole profile is fetched again so the row shows the saved value.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == RequestCode) {
            presenter.userInfo();
        }
    }


    /**
     * Results without an Intent are dropped before the switch; for the picker the first string in
     * the selectItems list is parsed as a URI and sent to cropping.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case RequestCodeImage:
                cropImage(Uri.parse(data.getStringArrayListExtra("selectItems").get(0)));
                break;
            case RequestCodeCROP:
                try {
                    // Reads back the file the crop activity wrote to cropUri; if it cannot be
                    // opened, the default image is shown instead.
                    mImage.setImageBitmap(BitmapFactory.decodeStream(Objects.requireNonNull(getActivity()).getContentResolver().openInputStream(cropUri)));
                } catch (FileNotFoundException e) {
                    mImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.default_image));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Output location for the crop, set in initEvent from the app's external pictures directory;
     * stays null if that directory is unavailable.
     */
    private Uri cropUri;

    /**
     * Asks the system crop activity to cut a square from the picked image and write a 300 by 300
     * result to cropUri; the result comes back to onActivityResult under RequestCodeCROP.
     */
    private void cropImage(Uri uri) {

        // 调用系统裁剪图片
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // 设置数据Uri和类型
        cropIntent.setDataAndType(uri, "image/*");
        // 系统版本>=24时授权裁剪程序读写Uri
        if (Build.VERSION.SDK_INT >= 24)
        {
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // 设置可裁剪
        cropIntent.putExtra("crop", "true");
        // 允许缩放
        cropIntent.putExtra("scale", true);

        // 宽高比例
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        // 输出图片的宽高
        cropIntent.putExtra("outputX", 300);
        cropIntent.putExtra("outputY", 300);

        // With return-data false the image is read back from the output file rather than from the
        // result Intent.
        cropIntent.putExtra("return-data", false);
        // 设置图片的最终输出目录
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        startActivityForResult(cropIntent, RequestCodeCROP);
    }


    /**
     * Views must be bound before initEvent, which attaches listeners to them and starts the
     * profile load that fills them.
     */
    @Override
    protected void init(View v) {
        super.init(v);
        findViewById(v);
        initEvent();
    }

    @Override
    public void findViewById(View v) {
        mImage = v.findViewById(R.id.zds_image);

        mTop = v.findViewById(R.id.zds_item_top);
        mName = v.findViewById(R.id.zds_name);
        mMobile = v.findViewById(R.id.zds_mobile);
        mGender = v.findViewById(R.id.zds_gender);
        mBirthday = v.findViewById(R.id.zds_birthday);
        mDepartmentName = v.findViewById(R.id.zds_department_name);
        mDepartmentCode = v.findViewById(R.id.zds_department_code);
        mWeChat = v.findViewById(R.id.zds_wechat);
    }

    @Override
    public void initEvent() {
        // Builds cropUri as a file URI under an OriPicture folder in the app-specific pictures
        // directory, for example .../Pictures/OriPicture/crop_image.jpg.
        if (getContext() != null && getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) != null) {
            File file = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (file != null) {
                cropUri = Uri.parse("file:///" + file.getAbsolutePath() + "/OriPicture/crop_image.jpg");
            }
        }

        // The avatar row starts disabled, so the click listener below only runs if something
        // enables the row.
        mTop.setEnabled(false);
        // Checks camera and storage permissions first; only when they are granted does it open a
        // single-type image picker with a camera option, whose selection returns under
        // RequestCodeImage.
        mTop.setOnClickListener(v -> PermissionUtil.getInstance().checkPermissions(getActivity(), R.string.dialog_3,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtil.IPermissionsResult() {
                    @Override
                    public void passPermissions() {
                        if (getActivity() != null)
                            ImagePicker.getInstance()
                                    .setTitle("选取图片")
                                    .showCamera(true)
                                    .showVideo(false)
                                    .showImage(true)
                                    .setSingleType(true)
                                    .setImageLoader(new GlideLoader())
                                    .start(getActivity(), RequestCodeImage);
                    }

                    @Override
                    public void refusePermissions() {
                        toast("未授权，不可操作！");
                    }
                }));

        // Opens the shared update screen in realname mode; its return arrives in onFragmentResult.
        mName.setOnClickListener(v -> {
            UpdateFragment fragment = new UpdateFragment();
            Bundle b = new Bundle();
            b.putString("type", "realname");
            fragment.setArguments(b);
            startFragmentForResult(fragment, RequestCode);
        });

        // Sheet positions 0 and 1 are the two genders and 2 is cancel; only a gender pick passes
        // the item's tag to the presenter, and every choice dismisses the sheet.
        mGender.setOnClickListener(v -> {
            final QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(getContext());
            builder.addItem("男").addItem("女").addItem("取消");
            builder.setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                dialog.dismiss();
                if (position == 0 || position == 1) {
                    presenter.requestGender(tag);
                }
            });
            builder.build().show();
        });

        // Selected timestamps are formatted as yyyy-MM-dd before they go to the presenter.
        mPicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                presenter.requestBirthday(DateUtil.long2Str(timestamp, "yyyy-MM-dd"));
            }

            @Override
            public void onDismiss() {

            }
        }, DateUtil.str2Long("1900-01-01", "yyyy-MM-dd"), System.currentTimeMillis());
        mPicker.setCanShowAnim(false);
        mPicker.setCanShowPreciseTime(false);
        mPicker.setScrollLoop(false);

        // Opens on the shown birthday, or on today when the row is empty, for example before the
        // profile has loaded or when it has no birthday.
        mBirthday.setOnClickListener(v -> {
            String time = mBirthday.getText().toString();
            mPicker.show(TextUtils.isEmpty(time) ? DateUtil.long2Str(System.currentTimeMillis(), "yyyy-MM-dd") : time);
        });


        // Receives the WeChat auth broadcast under this app's action and passes a non-empty code
        // to requestUnionid; an empty or missing code is ignored.
        mWxLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String code = intent.getStringExtra("code");
                if (!TextUtils.isEmpty(code)) {
                    presenter.requestUnionid(code);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.elritra.superadvise.wxlogin");
        if (getActivity() != null) {
            // On API 33 and above the receiver is registered as not exported, so only broadcasts
            // from within the app reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(mWxLoginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(mWxLoginReceiver, intentFilter);
            }
        }

        // Loads the profile last, after cropUri, the picker and every listener are ready.
        presenter.userInfo();
    }

    @Override
    public void updateData(UserInfo userBean) {
        ImageUtil.cacheFitCenter(mImage, userBean.getHeadimg(), R.mipmap.default_avatar);
        mMobile.setText(userBean.getMobile());
        mName.setText(userBean.getRealname());
        mGender.setText(userBean.getGender());
        if (userBean.getBirthday() != null) {
            mBirthday.setText(DateUtil.date2Str(userBean.getBirthday(), "yyyy-MM-dd"));
        }
        mDepartmentName.setText(userBean.getDepartment_name());
        // The department code row shows the department address field.
        mDepartmentCode.setText(userBean.getDepartment_address());
        if (TextUtils.isEmpty(userBean.getUnionid())) {
            mWeChat.setText("未绑定");
            mWeChat.setOnClickListener(v -> {
                DialogUtil util = new DialogUtil(getContext());
                util.two("去绑定微信", () -> {
                    SendAuth.Req req = new SendAuth.Req();
                    // The snsapi_userinfo scope requests WeChat user-info authorisation.
                    req.scope = "snsapi_userinfo";
                    req.state = "zdscjdgapp";
                    MyApplication.getWxapi().sendReq(req);
                }).show();
            });
        } else {
            mWeChat.setText("已绑定");
            mWeChat.setOnClickListener(v -> {
                DialogUtil util = new DialogUtil(getContext());
                util.two("解绑当前绑定的微信", () -> {
                    presenter.requestUnbind();
                }).show();
            });
        }
    }

    @Override
    public void updateGender(String gender) {
        mGender.setText(gender);
    }

    @Override
    public void updateBirthday(String birthday) {
        mBirthday.setText(birthday);
    }

    /**
     * Called once a binding succeeds; the profile is fetched again so the WeChat row and its
     * handler switch to the bound state.
     */
    @Override
    public void bindSuccess(String result) {
        toast(result);
        presenter.userInfo();
    }

    /**
     * The union id is already bound elsewhere; on confirmation the presenter unbinds it, and
     * rebindSuccess starts a fresh auth request.
     */
    @Override
    public void rebind(String unionid) {
        DialogUtil util = new DialogUtil(getContext());
        util.two("当前微信已经绑定，继续会解除已有绑定", () -> {
            presenter.unbind(unionid);
        }).show();
    }

    @Override
    public void rebindSuccess() {
        // Sends the same auth request as the unbound WeChat row in updateData, with the same scope
        // and state.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "zdscjdgapp";
        MyApplication.getWxapi().sendReq(req);
    }

    /**
     * Fetches the profile again so the WeChat row reverts to unbound with the bind handler.
     */
    @Override
    public void unbindSuccess(String result) {
        toast(result);
        presenter.userInfo();
    }
}
