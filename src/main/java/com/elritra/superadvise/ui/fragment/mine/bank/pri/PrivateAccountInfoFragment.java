/*
 * Collects the bank account number and the mobile number registered with the bank for a private
 * account, saves them, and then hands off to SignFragment for signing. init starts
 * AccountInfoPresenter.refresh(), which fills the form through updateData and ends with
 * refreshComplete. Submit checks the two fields, builds a JSON body and calls presenter.save.
 * saveSuccess then asks the presenter to sign, and signSuccess opens SignFragment for a result.
 * save201 instead shows a message and leaves the flow with ResultCode, and the back button asks
 * for confirmation before leaving.
 */
package com.elritra.superadvise.ui.fragment.mine.bank.pri;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.model.mine.bank.PrivateInfo;
import com.elritra.superadvise.presenter.fragment.mine.bank.pri.AccountInfoPresenter;
import com.elritra.superadvise.ui.fragment.mine.bank.PrivateFragment;
import com.elritra.superadvise.ui.fragment.mine.bank.SignFragment;
import com.elritra.superadvise.view.fragment.mine.bank.pri.IAccountInfoView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class PrivateAccountInfoFragment extends PrivateFragment<IAccountInfoView, AccountInfoPresenter> implements IAccountInfoView {

    /**
     * Request code for the SignFragment started in signSuccess.
     */
    private static final int RequestCodeNext = 10004;
    /**
     * Result code set when save201 closes the flow; it has the same value as
     * SignFragment.ResultFail.
     */
    public static final int ResultCode = 20002;
    private SwipeRefreshLayout refresh;
    private TextView accountType;
    private EditText accountNo;
    private EditText preBankMobile;
    private TextView service;
    private QMUIRoundButton submit;

    @Override
    public AccountInfoPresenter initPresenter() {
        return new AccountInfoPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.bank_private_account_info_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.register_20);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout mTopBar) {
        super.initTopBar(mTopBar);
        mTopBar.addLeftBackImageButton()
                .setOnClickListener(v -> backEvent());
    }

    /**
     * After the user confirms, this pops this fragment and two more, plus one more when the
     * account type is "2". An exception from the pops is caught and dropped.
     */
    private void backEvent() {
        new DialogUtil(getContext())
                .two(getString(R.string.dialog_9), Gravity.NO_GRAVITY, getString(R.string.register_65),
                        getString(R.string.register_66), getString(R.string.register_67),
                        () -> {
                            try {
                                popBackStack();
                                popBackStack();
                                popBackStack();
                                if ("2".equals(accountType())) {
                                    popBackStack();
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }, null)
                .show();
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData(view);

        // The first load is started from code, so the spinner has to be switched on explicitly.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        accountType = view.findViewById(R.id.accountType);
        accountNo = banInputSpace(view.findViewById(R.id.accountNo));
        preBankMobile = view.findViewById(R.id.preBankMobile);
        service = view.findViewById(R.id.service);
        submit = view.findViewById(R.id.submit);
    }

    private void initData(View view) {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        setRed(view.findViewById(R.id.accountTypeLabel), R.string.register_59);
        // The account type is shown as fixed text; the value that gets sent comes from the
        // presenter, not from this view.
        accountType.setText(R.string.register_68);

        setRed(view.findViewById(R.id.accountNoLabel), R.string.register_60);
        setRed(view.findViewById(R.id.preBankMobileLabel), R.string.register_61);

        String message = getString(R.string.register_63);
        String color = getString(R.string.register_64);
        LightClickText.setTextLightClick(service, message, color, new LightClickText(getResources().getColor(R.color.color_theme), true,
                v -> {
                    // Tapping the highlighted part of the service text dials a fixed service
                    // number through call().
                    String phone = "075500000000";
                    call(phone);
                }));

        // Checks run in order: an empty account number stops with a toast before the mobile number
        // is looked at, and the body is sent only when both fields are non-empty. accounttype is
        // always "00" in the body, while accoutType carries the presenter's account type.
        submit.setOnClickListener(v -> {
            JSONObject params = new JSONObject();
            params.put("isFirst", "1");// 首次开户
            params.put("accounttype", "00");
            if (TextUtils.isEmpty(accountNo.getText().toString())) {
                toast(R.string.register_70);
                return;
            }
            params.put("accountno", accountNo.getText().toString());
            if (TextUtils.isEmpty(preBankMobile.getText().toString())) {
                toast(R.string.register_71);
                return;
            }
            params.put("prebankmobile", preBankMobile.getText().toString());
            params.put("storeId", presenter.getStoreId());
            params.put("accoutType", presenter.getAccountType());
            presenter.save(params.toJSONString());
        });
    }

    @Override
    public String accountType() {
        return presenter.getAccountType();
    }

    @Override
    public void updateData(JSONObject bean) {
        if (bean == null) return;
        PrivateInfo data = bean.toJavaObject(PrivateInfo.class);
        presenter.setInfo(data);
        accountNo.setText(data.getAccountno());
        preBankMobile.setText(data.getPrebankmobile());
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    /**
     * Passes the save response on to presenter.sign; signSuccess follows with the signing data.
     */
    public void saveSuccess(String data) {
        presenter.sign(data);
    }

    @Override
    public void save201(String data) {
        // The dialog's single button sets ResultCode with a fixed non-empty extra. It then pops
        // this fragment and three more, or four when the account type is "2".
        new DialogUtil(getContext())
                .one(data, () -> {
                    Intent intent = new Intent();
                    intent.putExtra(SignFragment.KeyData, "用于保证返回值不为空");
                    setFragmentResult(ResultCode, intent);
                    try {
                        popBackStack();
                        popBackStack();
                        popBackStack();
                        if ("2".equals(accountType())) {
                            popBackStack();
                        }
                        popBackStack();
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                })
                .show();
    }

    public void signSuccess(String data) {
        SignFragment fragment = new SignFragment();
        Bundle arguments;
        // Reuses this fragment's own arguments Bundle when there is one, changing it in place.
        // SignPresenter therefore sees the same entries plus the signing data under KeyData.
        if (getArguments() == null) {
            arguments = new Bundle();
        } else {
            arguments = getArguments();
        }
        arguments.putString(SignFragment.KeyData, data);
        fragment.setArguments(arguments);
        startFragmentForResult(fragment, RequestCodeNext);
    }
}
