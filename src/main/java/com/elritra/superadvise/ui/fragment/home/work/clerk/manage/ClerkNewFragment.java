/*
 * Collects a new clerk's name, mobile, account, password and enabled flag and passes them to
 * presenter.newClerkDetail as a JSONObject. The account and password fields use the same input
 * filters as the clerk detail form. When the presenter reports newSuccess, the page pops back.
 */
package com.elritra.superadvise.ui.fragment.home.work.clerk.manage;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.home.work.clerk.manage.ClerkNewPresenter;
import com.elritra.superadvise.view.fragment.home.work.clerk.manage.IClerkNewView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.regex.Pattern;

public class ClerkNewFragment extends BaseFragment<IClerkNewView, ClerkNewPresenter> implements IClerkNewView {
    private EditText userName,mobile,account,password;
    private CheckBox enabled;
    private QMUIRoundButton confirm;
    @Override
    public ClerkNewPresenter initPresenter() {
        return new ClerkNewPresenter(getArguments());
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        initData();
    }

    private void findViewById(View rootView) {
        userName = (EditText) rootView.findViewById(R.id.userName);
        mobile = (EditText) rootView.findViewById(R.id.mobile);
        account = (EditText) rootView.findViewById(R.id.account);
        password = (EditText) rootView.findViewById(R.id.password);
        enabled = (CheckBox) rootView.findViewById(R.id.enabled);
        confirm = (QMUIRoundButton) rootView.findViewById(R.id.confirm);

    }

    private void initData() {
        // The filter strips everything except ASCII letters, ASCII digits and CJK ideographs in
        // U+4E00–U+9FA5, then trims. For example, "x_1" becomes "x1".
        account.setFilters(new InputFilter[] {
                (source, start, end, dest, dstart, dend) -> Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5]").matcher(source).replaceAll("").trim()
        });
        // This filter keeps input whose character at start is a letter or digit, unless the whole
        // input is Chinese. For example, "a" is kept, while "中" and "#" are dropped.
        password.setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> {
                    if (source == null || source.length() == 0) {
                        return null;
                    }
                    boolean inputIsChinese = Pattern.matches("^[\u4e00-\u9fa5]+$", source.toString());
                    if (Character.isLetterOrDigit(source.charAt(start)) && !inputIsChinese) {
                        return null;
                    }
                    return "";
                }
        });
        // Name, mobile and account are checked in that order. The first empty one shows its toast
        // and stops the submit.
        confirm.setOnClickListener(view -> {
            JSONObject param = new JSONObject();
            /*
             * 验证1  非空
             */
            if (TextUtils.isEmpty(userName.getText().toString())) {
                toast("姓名不能为空");
                return;
            }
            param.put("user_name",userName.getText().toString());
            if (TextUtils.isEmpty(mobile.getText().toString())) {
                toast("手机号码不能为空");
                return;
            }
            param.put("mobile",mobile.getText().toString());
            if (TextUtils.isEmpty(account.getText().toString())) {
                toast("店员账号不能为空");
                return;
            }
            param.put("account",account.getText().toString());

            // Unlike the detail form's save, the password is sent without a letter, digit or
            // length check, and it may be empty.
            param.put("password",password.getText().toString());
            param.put("is_enabled",enabled.isChecked());
            presenter.newClerkDetail(param);
        });
    }

    @Override
    public void newSuccess() {
        // On success the page closes and returns to the previous screen.
        popBackStack();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.clerk_manage_new_fragment;
    }

    @Override
    public String getTitle() {
        return "新增店员";
    }

}
