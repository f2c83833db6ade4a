/*
 * Shows and edits the user's profile. init binds the views, sets up pickers and listeners, then
 * asks UserInfoPresenter to refresh. The presenter answers through IUserInfoView callbacks:
 * updateData fills every field and refreshComplete stops the spinner. Gender and birthday picks go
 * straight to the presenter; the nickname is edited in UpdateNameFragment and reloaded on its
 * result. WeChat binding runs through the WeChat SDK and a broadcast that returns the auth code,
 * and the WeChat label text serves as the bound or unbound state that decides what a tap does.
 */
package com.elritra.superadvise.ui.fragment.mine.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elritra.superadvise.MyApplication;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.data.widget.picker.CustomObjectPicker;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.picker.Gender;
import com.elritra.superadvise.presenter.fragment.mine.info.UserInfoPresenter;
import com.elritra.superadvise.view.fragment.mine.info.IUserInfoView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 个人信息修改
 */

public class UserInfoFragment extends BaseFragment<IUserInfoView, UserInfoPresenter> implements IUserInfoView {

    private SwipeRefreshLayout refresh; // 刷新
    private ImageView avatar; // 头像
    private TextView name; // 修改昵称
    private TextView mobile; // 手机号
    private TextView gender; // 选择性别
    private CustomObjectPicker<Gender> genderPicker; // 性别选择
    private TextView birthday; // 选择生日
    private CustomDatePicker birthdayPicker; // 生日选择
    private TextView departmentName; // 服务机构
    private TextView departmentAddress; // 地址
    private View wechatTitle; // 微信标题
    private View wechatLayout; // 微信布局
    private TextView wechat; // 绑定微信

    /**
     * Created and registered on the host activity in initData only when the WeChat section is
     * shown; otherwise it stays null and onDestroy skips unregistering.
     */
    private BroadcastReceiver wxLoginReceiver;

    /**
     * Passed to presenter.bind with each received code; it becomes true only after the user
     * confirms the dialog in showDialog, and nothing here sets it back to false.
     */
    private boolean enforceBind = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver and releases both pickers, checking each for null since the
        // receiver may never have been created.
        if (getActivity() != null && wxLoginReceiver != null) {
            getActivity().unregisterReceiver(wxLoginReceiver);
        }
        if (birthdayPicker != null) {
            birthdayPicker.onDestroy();
        }
        if (genderPicker != null) {
            genderPicker.onDestroy();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 10002 is the request code from jumpUpdateName and 20000 is what UpdateNameFragment sets
        // on success, so only a saved nickname triggers a reload.
        if (requestCode == 10002 && resultCode == 20000) {
            refresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public UserInfoPresenter initPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.mine_user_info_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.user_info_1);
    }

    @Override
    protected void init(View root) {
        super.init(root);
        findViewById(root);
        initData();
        // Shows the spinner before the first load; refreshComplete turns it off.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View root) {
        refresh = root.findViewById(R.id.refresh);
        avatar = root.findViewById(R.id.avatar);
        name = root.findViewById(R.id.name);
        mobile = root.findViewById(R.id.mobile);
        gender = root.findViewById(R.id.gender);
        birthday = root.findViewById(R.id.birthday);
        departmentName = root.findViewById(R.id.departmentName);
        departmentAddress = root.findViewById(R.id.departmentAddress);
        wechatTitle = root.findViewById(R.id.wechatTitle);
        wechatLayout = root.findViewById(R.id.wechatLayout);
        wechat = root.findViewById(R.id.wechat);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        // A swipe calls the presenter without setRefreshing, since the swipe gesture already shows
        // the spinner.
        refresh.setOnRefreshListener(() -> presenter.refresh());

        name.setOnClickListener(v -> jumpUpdateName()); // 修改昵称

        // Picking a gender sends its code to the presenter; the label on screen changes only when
        // updateGender is called back.
        genderPicker = new CustomObjectPicker<>(getContext(), new CustomObjectPicker.Callback<Gender>() {
            @Override
            public void onSelected(int position, Gender data) {
                presenter.updateGender(data.getCode());
            }

            @Override
            public void onDismiss() {
            }
        }, Gender.initData(getResources())); // 性别
        // Passes the label currently shown to the picker's show method.
        gender.setOnClickListener(v -> genderPicker.show(gender.getText().toString()));

        // Dates range from 1900-01-01 to the moment the picker is built, and a pick is sent as a
        // yyyy-MM-dd string, for example 1990-05-03.
        birthdayPicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                presenter.updateBirthday(DateUtil.long2Str(timestamp, "yyyy-MM-dd"));
            }

            @Override
            public void onDismiss() {
            }
        }, DateUtil.str2Long("1900-01-01", "yyyy-MM-dd"), System.currentTimeMillis());
        birthdayPicker.setCanShowPreciseTime(false);
        birthdayPicker.setScrollLoop(false);
        birthday.setOnClickListener(v -> birthdayPicker.show(birthday.getText().toString())); // 生日

        if(notGoogle()) {
            wechatTitle.setVisibility(View.VISIBLE);
            wechatLayout.setVisibility(View.VISIBLE);
            wechat.setOnClickListener(v -> { // 微信
                String wechatValue = wechat.getText().toString();
                // The label set by updateData picks the action: user_info_2 (unionid present) asks
                // to confirm unbinding, and user_info_3 (no unionid) asks to confirm and then
                // starts WeChat auth. An empty label, as before the first load, does nothing.
                if (!TextUtils.isEmpty(wechatValue)) {
                    if (getString(R.string.user_info_2).equals(wechatValue)) {
                        new DialogUtil(getContext()).two(getString(R.string.user_info_5), () -> presenter.unbind()).show();
                    } else if (getString(R.string.user_info_3).equals(wechatValue)) {
                        new DialogUtil(getContext()).two(getString(R.string.user_info_4), this::jumpWeChat).show();
                    }
                }
            });

            wxLoginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The auth code from the broadcast's "code" extra goes to the presenter
                    // together with the current enforceBind flag.
                    String wechatCode = intent.getStringExtra("code");
                    presenter.bind(enforceBind, wechatCode);
                }
            };
            if (getActivity() != null) {
                IntentFilter wechatFilter = new IntentFilter("com.elritra.superadvise.wxlogin");
                // RECEIVER_NOT_EXPORTED limits this filter to broadcasts sent from within the app.
                getActivity().registerReceiver(wxLoginReceiver, wechatFilter, Context.RECEIVER_NOT_EXPORTED);
            }
        } else {
            wechatTitle.setVisibility(View.GONE);
            wechatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转修改昵称
     */
    private void jumpUpdateName() {
        startFragmentForResult(new UpdateNameFragment(), 10002);
    }

    /**
     * 跳转微信
     */
    private void jumpWeChat() {
        // Builds an authorization request with the userinfo scope; if the shared WeChat API object
        // is null, only a toast is shown and nothing is sent.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "zdscjdgapp";
        if (MyApplication.getWxapi() == null) {
            toast("分享失败，请稍后再试");
            return;
        }
        MyApplication.getWxapi().sendReq(req);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void updateData(UserInfo info) {
        // Fills every field from the cached user. Birthday is formatted as yyyy-MM-dd, and the
        // WeChat label is chosen by whether unionid is empty; the click handler later reads that
        // label back.
        ImageUtil.skipFitCenter(avatar, info.getHeadimg(), R.mipmap.default_avatar);
        mobile.setText(info.getMobile());
        name.setText(info.getRealname());
        gender.setText(info.genderRes());
        birthday.setText(DateUtil.date2Str(info.getBirthday(), "yyyy-MM-dd"));
        departmentName.setText(info.getDepartment_name());
        departmentAddress.setText(info.getDepartment_address());
        wechat.setText(TextUtils.isEmpty(info.getUnionid()) ? R.string.user_info_3 : R.string.user_info_2);
    }

    @Override
    public void updateGender(String newGender) {
        // Turns the gender code passed back from the presenter into the picker's label.
        gender.setText(genderPicker.getLabelById(newGender));
    }

    @Override
    public void updateBirthday(String newBirthday) {
        birthday.setText(newBirthday);
    }

    @Override
    public void bindSuccess(String msg) {
        // Reloads the profile after a bind so the WeChat label flips; unbindSuccess reuses this
        // same path.
        toast(msg);
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public void showDialog() {
        // Runs when the presenter asks for a forced bind: confirming sets enforceBind before
        // starting auth, so the next received code is sent with true.
        new DialogUtil(getContext()).two(getString(R.string.user_info_6), () -> {
            enforceBind = true;
            jumpWeChat();
        }).show();
    }

    @Override
    public void unbindSuccess(String msg) {
        bindSuccess(msg);
    }

}
