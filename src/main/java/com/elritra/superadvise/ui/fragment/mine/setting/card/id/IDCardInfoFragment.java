/*
 * Shows and edits the user's identity-card record held by CardInfoPresenter, switching between an
 * empty layout with a scan button and a detail layout of fields and photos. init binds the views,
 * wires the pickers and buttons, then asks the presenter to refresh. The presenter answers through
 * updateData and refreshComplete, and updateData uses updateUI to decide whether the fields are
 * editable and which bottom or top-bar buttons appear. Confirm copies each field into the
 * presenter's CardInfo and calls saveIDCard. Scan, rescan and the top-bar replace button each open
 * ScannerBackFragment under codeScanIDCardBack after a camera permission check.
 */
package com.elritra.superadvise.ui.fragment.mine.setting.card.id;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.data.util.PermissionUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.data.widget.picker.CustomSinglePicker;
import com.elritra.superadvise.model.mine.setting.card.CardInfo;
import com.elritra.superadvise.presenter.fragment.mine.setting.card.CardInfoPresenter;
import com.elritra.superadvise.view.fragment.mine.seting.card.ICardInfoView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Arrays;

/**
 * 修改身份证信息
 */
public class IDCardInfoFragment extends BaseFragment<ICardInfoView, CardInfoPresenter> implements ICardInfoView {

    /**
     * Request code passed to startFragmentForResult when opening ScannerBackFragment; that
     * fragment compares getTargetRequestCode against this value to decide whether to continue to
     * ConfirmBackFragment.
     */
    public static final int codeScanIDCardBack = 10001; // 扫描身份证反面码

    /**
     * Kept from initTopBar so that updateUI can later clear the right-hand views and add the
     * replace button.
     */
    private QMUITopBarLayout topBar;

    private SwipeRefreshLayout refresh; // 刷新
    private View hasDataLayout; // 含有信息的布局
    private TextView hasDataHint; // 含有信息布局界面 提示
    private EditText name; // 姓名
    private TextView gender; // 性别
    private TextView birthday; // 出生日期
    private EditText address; // 住址
    private EditText number; // 公民身份证号码
    private TextView validDate; // 有效起始日期
    private TextView invalidDate; // 有效截止日期
    private EditText organization; // 签发机关
    private ImageView frontPhoto; // 正面照片
    private ImageView backPhoto; // 反面照片

    private View bottomLayout; // 下方 按钮布局
    private View rescan; // 重新扫描
    private View confirm; // 确认
    private View noDataLayout; // 不含信息的布局
    private View scan; // 扫描

    /**
     * Created in initData and released in onDestroy; each picker's callback writes its selection
     * straight into its own text view.
     */
    private CustomSinglePicker genderPicker;
    private CustomDatePicker birthdayPicker, validDatePicker, invalidDatePicker;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 身份证信息已变更，重新加载
        if (resultCode == 10005) {
            refresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public void onDestroy() {
        // The null checks keep this from failing if initData never created the pickers.
        super.onDestroy();
        if (genderPicker != null) {
            genderPicker.onDestroy();
        }
        if (birthdayPicker != null) {
            birthdayPicker.onDestroy();
        }
        if (validDatePicker != null) {
            validDatePicker.onDestroy();
        }
        if (invalidDatePicker != null) {
            invalidDatePicker.onDestroy();
        }
    }

    @Override
    public CardInfoPresenter initPresenter() {
        return new CardInfoPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.id_card_info_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.id_card_info_1);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        this.topBar = topBar;
    }

    @Override
    protected void init(View view) {
        // Views must be bound before initData attaches listeners to them. initData ends with
        // updateData(null), so the empty layout shows until the presenter's first refresh answers.
        super.init(view);
        findViewById(view);
        initData();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    /**
     * Binds every view that initData, setEdit and updateUI use without null checks, so it has to
     * run before any of them.
     */
    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);

        hasDataLayout = view.findViewById(R.id.hasDataLayout);
        hasDataHint = view.findViewById(R.id.hasDataHint);
        name = view.findViewById(R.id.name);
        gender = view.findViewById(R.id.gender);
        birthday = view.findViewById(R.id.birthday);
        address = view.findViewById(R.id.address);
        number = view.findViewById(R.id.IDCard);
        validDate = view.findViewById(R.id.validDate);
        invalidDate = view.findViewById(R.id.invalidDate);
        organization = view.findViewById(R.id.organization);
        frontPhoto = view.findViewById(R.id.frontPhoto);
        backPhoto = view.findViewById(R.id.backPhoto);

        bottomLayout = view.findViewById(R.id.bottomLayout);
        rescan = view.findViewById(R.id.rescan);
        confirm = view.findViewById(R.id.confirm);

        noDataLayout = view.findViewById(R.id.noDataLayout);
        scan = view.findViewById(R.id.scan);
        confirm = view.findViewById(R.id.confirm);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        // Pull-to-refresh goes through the same presenter.refresh as the first load, and
        // refreshComplete stops the spinner.
        refresh.setOnRefreshListener(() -> presenter.refresh());

        // Offers the two localized gender strings, and the callback writes the chosen string into
        // gender. The click handler passes the current text to show.
        genderPicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {

            @Override
            public void onNumberSelected(int index, String number) {
                gender.setText(number);
            }

            @Override
            public void onDismiss() {

            }
        }, Arrays.asList(getString(R.string.male), getString(R.string.female)));
        gender.setOnClickListener(v -> genderPicker.show(gender.getText().toString()));

        // Date-only picker limited to 1900-01-01 through 2099-12-31, with wrap-around scrolling
        // turned off. The chosen timestamp is written back as yyyy-MM-dd, so picking 5 March 1990
        // shows "1990-03-05".
        birthdayPicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {

            @Override
            public void onTimeSelected(long timestamp) {
                birthday.setText(DateUtil.long2Str(timestamp, "yyyy-MM-dd"));
            }

            @Override
            public void onDismiss() {

            }
        }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        birthdayPicker.setCanShowPreciseTime(false);
        birthdayPicker.setScrollLoop(false);
        birthday.setOnClickListener(v -> {
            birthdayPicker.show(birthday.getText().toString());
        });

        // Same range and settings as the birthday picker, for the start of validity.
        validDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {

            @Override
            public void onTimeSelected(long timestamp) {
                validDate.setText(DateUtil.long2Str(timestamp, "yyyy-MM-dd"));
            }

            @Override
            public void onDismiss() {

            }
        }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        validDatePicker.setCanShowPreciseTime(false);
        validDatePicker.setScrollLoop(false);
        validDate.setOnClickListener(v -> {
            validDatePicker.show(validDate.getText().toString());
        });

        // Same range and settings again, for the expiry date.
        invalidDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {

            @Override
            public void onTimeSelected(long timestamp) {
                invalidDate.setText(DateUtil.long2Str(timestamp, "yyyy-MM-dd"));
            }

            @Override
            public void onDismiss() {

            }
        }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        invalidDatePicker.setCanShowPreciseTime(false);
        invalidDatePicker.setScrollLoop(false);
        invalidDate.setOnClickListener(v -> {
            invalidDatePicker.show(invalidDate.getText().toString());
        });

        rescan.setOnClickListener(v -> jumpScanBack());
        // Checks the fields in display order and stops at the first empty one with that field's
        // own toast. Fields checked before that point have already been copied into the
        // presenter's CardInfo, so a stopped confirm still leaves those values in it. A missing
        // CardInfo is created first so the setters have an object to write to.
        confirm.setOnClickListener(v -> {
            if (presenter.getCardInfo() == null) {
                presenter.setCardInfo(new CardInfo());
            }
            if (TextUtils.isEmpty(name.getText().toString())) {
                toast(R.string.id_card_info_4);
                return;
            }
            presenter.getCardInfo().setRealName(name.getText().toString());

            if (TextUtils.isEmpty(gender.getText().toString())) {
                toast(R.string.id_card_info_6);
                return;
            }
            presenter.getCardInfo().setGender(gender.getText().toString());

            if (TextUtils.isEmpty(birthday.getText().toString())) {
                toast(R.string.id_card_info_8);
                return;
            }
            presenter.getCardInfo().setBirthday(birthday.getText().toString());

            if (TextUtils.isEmpty(address.getText().toString())) {
                toast(R.string.id_card_info_10);
                return;
            }
            presenter.getCardInfo().setAddress(address.getText().toString());

            if (TextUtils.isEmpty(number.getText().toString())) {
                toast(R.string.id_card_info_12);
                return;
            }
            presenter.getCardInfo().setIdCardNo(number.getText().toString());

            if (TextUtils.isEmpty(validDate.getText().toString())) {
                toast(R.string.id_card_info_14);
                return;
            }
            presenter.getCardInfo().setValidDate(validDate.getText().toString());

            if (TextUtils.isEmpty(invalidDate.getText().toString())) {
                toast(R.string.id_card_info_16);
                return;
            }
            presenter.getCardInfo().setExpireDate(invalidDate.getText().toString());

            if (TextUtils.isEmpty(organization.getText().toString())) {
                toast(R.string.id_card_info_18);
                return;
            }
            presenter.getCardInfo().setIssuing(organization.getText().toString());

            // Reached only when all eight fields are non-empty.
            presenter.saveIDCard(getContext());
        });
        scan.setOnClickListener(v -> jumpScanBack());

        // Starts in the no-data state with every field editable, until the presenter delivers a
        // record.
        updateData(null);
    }

    /**
     * Asks for CAMERA through PermissionUtil, using the dialog_8 text. When granted, it serialises
     * the presenter's CardInfo (or a new empty one) to JSON under "id_card_info" so the scanner
     * can merge its results into it. When refused, it only shows a toast.
     */
    private void jumpScanBack() {
        PermissionUtil.getInstance().checkPermissions(getActivity(), R.string.dialog_8,
                new String[]{"android.permission.CAMERA"}, new PermissionUtil.IPermissionsResult() {
                    @Override
                    public void passPermissions() {
                        ScannerBackFragment fragment = new ScannerBackFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("id_card_info", JSONObject.toJSONString(presenter.getCardInfo() == null ? new CardInfo() : presenter.getCardInfo()));
                        fragment.setArguments(bundle);
                        startFragmentForResult(fragment, codeScanIDCardBack);
                    }

                    @Override
                    public void refusePermissions() {
                        toast(R.string.toast_1);
                    }
                });
    }

    /**
     * EditTexts are locked by removing their focusability. The picker-backed TextViews are locked
     * with setClickable(false), so their click listeners no longer fire. This works because
     * initData sets those listeners before updateData runs; setOnClickListener itself makes a view
     * clickable again.
     */
    private void setEdit(boolean editable) {
        name.setSelected(editable);
        name.setFocusable(editable);
        name.setFocusableInTouchMode(editable);

        gender.setClickable(editable);

        birthday.setClickable(editable);

        address.setSelected(editable);
        address.setFocusable(editable);
        address.setFocusableInTouchMode(editable);

        number.setSelected(editable);
        number.setFocusable(editable);
        number.setFocusableInTouchMode(editable);

        validDate.setClickable(editable);

        invalidDate.setClickable(editable);

        organization.setSelected(editable);
        organization.setFocusable(editable);
        organization.setFocusableInTouchMode(editable);
    }

    /**
     * With data, the top bar's right views are cleared first so repeated refreshes don't stack
     * replace buttons. Read-only mode hides the hint and bottom buttons and offers replace, which
     * rescans. Editable mode shows the hint and the rescan and confirm buttons. Without data, only
     * the scan layout shows and the top bar is left as it was.
     */
    public void updateUI(boolean hasData, boolean readOnly) {
        if (hasData) {
            topBar.removeAllRightViews();
            if (readOnly) {
                setEdit(false);
                hasDataHint.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                topBar.addRightTextButton(R.string.replace, R.id.zds_right).setOnClickListener(v -> {
                    jumpScanBack();
                });
            } else {
                setEdit(true);
                hasDataHint.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
            hasDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            setEdit(true);
            hasDataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void updateData(CardInfo cardInfo) {
        if (cardInfo == null) {
            updateUI(false, false);
        } else {
            // 只有来源为 shop 的信息可编辑
            updateUI(true, TextUtils.isEmpty(cardInfo.getDataSource()) || !"shop".equals(cardInfo.getDataSource()));
            name.setText(cardInfo.getRealName());
            gender.setText(cardInfo.getGender());
            birthday.setText(cardInfo.getBirthday());
            address.setText(cardInfo.getAddress());
            number.setText(cardInfo.getIdCardNo());
            validDate.setText(cardInfo.getValidDate());
            invalidDate.setText(cardInfo.getExpireDate());
            organization.setText(cardInfo.getIssuing());

            // Each photo's URL is stored as the view's tag, then loaded with default_image as the
            // fallback.
            backPhoto.setTag(cardInfo.getIdCardBackImgUrl());
            ImageUtil.skipFitCenter(backPhoto, cardInfo.getIdCardBackImgUrl(), R.mipmap.default_image);

            frontPhoto.setTag(cardInfo.getIdCardFontImgUrl());
            ImageUtil.skipFitCenter(frontPhoto, cardInfo.getIdCardFontImgUrl(), R.mipmap.default_image);
        }
    }
}
