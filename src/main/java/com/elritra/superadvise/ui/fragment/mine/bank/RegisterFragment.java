/*
 * Entry screen for bank-account registration, where the user picks a personal or enterprise
 * account and, for enterprise, a registration method. Submitting packs those choices into a Bundle
 * and opens the personal or enterprise basic-info fragment for result. For users whose cached
 * UserInfo reports isJms, the screen also loads earlier registration data through the presenter.
 * The presenter answers with updateData, which locks the radio groups to the account type and
 * method the server returned, and with refreshComplete, which stops the spinner. Users who are not
 * isJms only see the personal option.
 */
package com.elritra.superadvise.ui.fragment.mine.bank;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.mine.bank.PublicInfo;
import com.elritra.superadvise.presenter.fragment.mine.bank.RegisterPresenter;
import com.elritra.superadvise.ui.fragment.mine.bank.pri.PrivateBasicInfoFragment;
import com.elritra.superadvise.ui.fragment.mine.bank.pub.PublicBasicInfoFragment;
import com.elritra.superadvise.view.fragment.mine.bank.IRegisterView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class RegisterFragment extends BaseFragment<IRegisterView, RegisterPresenter> implements IRegisterView {
    /**
     * Bundle keys and request code shared with the next-step fragments, which read KeyAccountType
     * and KeyMethodID from their arguments.
     */
    public static final String KeyAccountType = "accountType";
    public static final String KeyMethodID = "method_id";
    public static final int RequestCodeNext = 10001;
    private SwipeRefreshLayout refresh;
    private TextView selectLabel;
    private RadioGroup selectGroup;
    private ConstraintLayout registerMethodLayout;
    private TextView registerMethodLabel;
    private RadioGroup registerMethodGroup;
    private TextView hint;
    private TextView entrustAgreement;
    private QMUIRoundButton submit;

    @Override
    public RegisterPresenter initPresenter() {
        // The presenter is given this fragment's own arguments.
        return new RegisterPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.bank_register_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.register_1);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        initData();

        // The initial load runs only for isJms users, matching the pull-to-refresh being enabled
        // only for them.
        if (UserInfo.getCache().isJms()) {
            refresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    private void findViewById(View rootView) {
        refresh = rootView.findViewById(R.id.refresh);
        selectLabel = rootView.findViewById(R.id.selectLabel);
        selectGroup = rootView.findViewById(R.id.selectGroup);
        registerMethodLayout = rootView.findViewById(R.id.registerMethodLayout);
        registerMethodLabel = rootView.findViewById(R.id.registerMethodLabel);
        registerMethodGroup = rootView.findViewById(R.id.registerMethodGroup);
        hint = rootView.findViewById(R.id.hint);
        entrustAgreement = rootView.findViewById(R.id.entrustAgreement);
        submit = rootView.findViewById(R.id.submit);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        refresh.setEnabled(UserInfo.getCache().isJms());

        // Non-isJms users have the account-type heading and the enterprise and fillings options
        // hidden, so the personal option preset below is the only choice.
        if (!UserInfo.getCache().isJms()) {
            selectLabel.setVisibility(View.GONE);
            selectGroup.findViewById(R.id.publicAccount).setVisibility(View.GONE);
            selectGroup.findViewById(R.id.fillings).setVisibility(View.GONE);
        }

        // Choosing enterprise shows the method section and the entrust-agreement link and hides
        // the hint; choosing personal does the reverse.
        selectGroup.setOnCheckedChangeListener((radioGroup, id) -> {
            if (id == R.id.privateAccount) {
                registerMethodLayout.setVisibility(View.GONE);
                entrustAgreement.setVisibility(View.GONE);
                hint.setVisibility(View.VISIBLE);
            } else if (id == R.id.publicAccount) {
                registerMethodLayout.setVisibility(View.VISIBLE);
                entrustAgreement.setVisibility(View.VISIBLE);
                hint.setVisibility(View.GONE);
            }
        });
        // Checked after the listener is set so the listener applies the matching visibility.
        selectGroup.check(R.id.privateAccount);

        // oneself is the default method; its id is also sent for personal accounts, whose screens
        // do not show the method group.
        registerMethodGroup.check(R.id.oneself);

        registerMethodLabel.setText(TextStyleUtil.redStyle("*" + getString(R.string.register_5), "*", R.dimen.dp_16, getContext()));

        String content = getString(R.string.register_9);
        String keyword = getString(R.string.register_13);

        int colorPrimaryDark = getColor(R.color.color_theme);
        // 新增点击文字事件
        LightClickText.setTextLightClick(entrustAgreement, content, keyword,
                new LightClickText(colorPrimaryDark, true, v -> startFragment(new LegalPersonIssuedFragment())));

        // 提交
        submit.setOnClickListener(v -> {
            // Personal accounts get account type "2" plus the presenter's store as JSON for isJms
            // users, and type "1" with no store otherwise.
            if (selectGroup.getCheckedRadioButtonId() == R.id.privateAccount) {  // 个人户
                PrivateBasicInfoFragment fragment = new PrivateBasicInfoFragment();

                Bundle bundle = new Bundle();
                bundle.putInt(KeyMethodID, registerMethodGroup.getCheckedRadioButtonId());
                if (UserInfo.getCache().isJms()) {
                    bundle.putString(KeyAccountType, "2");
                    bundle.putString("store", JSONObject.toJSONString(presenter.getStore()));
                } else {
                    bundle.putString(KeyAccountType, "1");
                }
                fragment.setArguments(bundle);

                startFragmentForResult(fragment, RequestCodeNext);
            } else {  // 企业户
                // Enterprise accounts always carry the store JSON and never set an account type.
                PublicBasicInfoFragment fragment = new PublicBasicInfoFragment();

                Bundle bundle = new Bundle();
                bundle.putInt(KeyMethodID, registerMethodGroup.getCheckedRadioButtonId());
                bundle.putString("store", JSONObject.toJSONString(presenter.getStore()));

                fragment.setArguments(bundle);

                startFragmentForResult(fragment, RequestCodeNext);
            }
        });
    }

    @Override
    public void updateData(JSONObject response) {
        // An empty dataType leaves both groups unlocked, including the method group. dataType "1"
        // locks personal and "2" locks enterprise; other values lock neither account type. The
        // method lock is then applied only when dataType is non-empty.
        String dataType = response.getString("dataType");
        PublicInfo info = response.getJSONObject("accountMessage").toJavaObject(PublicInfo.class);
        if (!TextUtils.isEmpty(dataType)) {
            if ("1".equals(dataType)) {  // 个人
                // The group is checked before its listener is replaced, so the earlier listener
                // still updates section visibility for this check. The replacement only reverts
                // the enterprise choice and shows a toast.
                selectGroup.check(R.id.privateAccount);
                selectGroup.setOnCheckedChangeListener((radioGroup, id) -> {
                    // 不可选
                    if (id == R.id.publicAccount) {
                        radioGroup.check(R.id.privateAccount);
                        toast(R.string.register_14);
                    }
                });
            } else if ("2".equals(dataType)) {  // 公司
                selectGroup.check(R.id.publicAccount);
                selectGroup.setOnCheckedChangeListener((radioGroup, id) -> {
                    // 不可选
                    if (id == R.id.privateAccount) {
                        radioGroup.check(R.id.publicAccount);
                        toast(R.string.register_15);
                    }
                });
            }

            // Method "0" locks oneself and "1" locks entrust; any other type leaves the method
            // group free. Each lock reverts the other choice and shows a toast.
            if ("0".equals(info.getType())) {
                registerMethodGroup.check(R.id.oneself);
                registerMethodGroup.setOnCheckedChangeListener((radioGroup, id) -> {
                    // 选中之后就不可选
                    if (id == R.id.entrust) {
                        radioGroup.check(R.id.oneself);
                        toast(R.string.register_16);
                    }
                });
            } else if ("1".equals(info.getType())) {
                registerMethodGroup.check(R.id.entrust);
                registerMethodGroup.setOnCheckedChangeListener((radioGroup, id) -> {
                    // 不可选
                    if (id == R.id.oneself) {
                        radioGroup.check(R.id.entrust);
                        toast(R.string.register_17);
                    }
                });
            }
        }
    }

    @Override
    public void refreshComplete() {
        // Called by the presenter when a load ends, for both the initial load and pull-to-refresh.
        refresh.setRefreshing(false);
    }
}
