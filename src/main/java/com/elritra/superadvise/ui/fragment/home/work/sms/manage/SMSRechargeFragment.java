/*
 * Lets the user pick a store, then an account in that store, and a recharge plan from a
 * three-column grid, then confirms and sends the recharge through the presenter. The store and
 * account come back from picker screens as JSON extras and are kept on the presenter, whose values
 * the click checks read. presenter.refresh loads balances and plans, reported through
 * updateSMSRemain and updateSMSRelation, and refreshComplete stops the spinner. The chosen plan
 * lives as a check flag on the adapter's items; success opens the result screen.
 */
package com.elritra.superadvise.ui.fragment.home.work.sms.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.model.home.work.sms.manage.Account;
import com.elritra.superadvise.model.home.work.sms.manage.SMSRecharge;
import com.elritra.superadvise.model.home.work.sms.manage.SMSStore;
import com.elritra.superadvise.presenter.fragment.home.work.sms.manage.SMSRechargePresenter;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSRechargeView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

public class SMSRechargeFragment extends BaseFragment<ISMSRechargeView, SMSRechargePresenter> implements ISMSRechargeView {

    /**
     * Separate request codes route the store and account picker replies to their own branches.
     */
    private final int codeStore = 10001;
    private final int codeAccount = 10002;

    /**
     * Argument key under which the chosen store id is handed to the account picker.
     */
    public static final String keyStoreID = "store_id";

    private SwipeRefreshLayout refresh;

    private TextView departmentRemain;//可用部门短信
    private TextView userRemain;//可用人员短信

    private TextView store;//门店选择
    private TextView account;//账号选择
    private RecyclerView recycler;//充值方案
    private QMUIRoundButton confirm;

    private BaseQuickAdapter<SMSRecharge, BaseViewHolder> adapter;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A result with no Intent is ignored, so earlier choices stay as they were.
        if (null != data) {
            switch (requestCode) {
                case codeStore://门店选择成功
                    if (resultCode == 20001) {
                        // The store extra is parsed as a JSON object and then converted to
                        // SMSStore.
                        SMSStore smsStore = JSONObject.parseObject(data.getStringExtra("store")).toJavaObject(SMSStore.class);
                        // If a store was chosen before and the new one has a different id, the
                        // chosen account is cleared on screen and in the presenter, since accounts
                        // are picked per store; picking the same store again keeps the account.
                        if (null != presenter.getStore()) {
                            if (!smsStore.getId().equals(presenter.getStore().getId())) {
                                this.account.setText(null);
                                presenter.setAccount(null);
                            }
                        }
                        this.store.setText(smsStore.getDepartment_name());
                        presenter.setStore(smsStore);
                    }
                    break;
                case codeAccount://账号选择
                    if (resultCode == 20001) {
                        // The account extra is parsed straight into Account, and its real name
                        // fills the field.
                        Account account = JSONObject.parseObject(data.getStringExtra("account"), Account.class);
                        this.account.setText(account.getReal_name());
                        presenter.setAccount(account);
                    }
                    break;
            }
        }
    }

    @Override
    public SMSRechargePresenter initPresenter() {
        return new SMSRechargePresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.sms_manage_recharge_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.message_detail_3);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {

        refresh = view.findViewById(R.id.refresh);

        departmentRemain = view.findViewById(R.id.departmentRemain);//可用部门短信
        userRemain = view.findViewById(R.id.userRemain);//可用人员短信

        store = view.findViewById(R.id.store);//门店选择
        account = view.findViewById(R.id.account);//账号选择
        recycler = view.findViewById(R.id.recycler);//充值方案
        confirm = view.findViewById(R.id.confirm);

    }

    private void initData() {

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        store.setOnClickListener(v -> {
            //跳转门店选择页面
            startFragmentForResult(new SelectStoreFragment(), codeStore);
        });

        account.setOnClickListener(v -> {
            // Both the field text and the presenter's store must be present; the presenter's store
            // id is then passed under keyStoreID so the account picker works within that store.
            if (TextUtils.isEmpty(store.getText().toString()) || presenter.getStore() == null) {
                toast(R.string.sms_manage_33);//请选择门店
            } else {
                //跳转账号选择页面
                SelectAccountFragment fragment = new SelectAccountFragment();
                Bundle bundle = new Bundle();
                bundle.putString(keyStoreID, presenter.getStore().getId());
                fragment.setArguments(bundle);
                startFragmentForResult(fragment, codeAccount);
            }
        });


        adapter = new BaseQuickAdapter<SMSRecharge, BaseViewHolder>(R.layout.sms_manage_recharge_item) {
            @Override
            protected void convert(BaseViewHolder helper, SMSRecharge item) {
                // The checked plan's item view is disabled and the rest enabled; xx in two
                // templates is filled with getPresenter and getMoney, and getTopup is shown as
                // plain text.
                helper
                        .setEnabled(R.id.item, !item.isCheck())
                        .setText(R.id.presenter, getString(R.string.sms_manage_35).replace("xx", String.valueOf(item.getPresenter())))
                        .setText(R.id.topup, String.valueOf(item.getTopup()))
                        .setText(R.id.money, getString(R.string.sms_manage_36).replace("xx", String.valueOf(item.getMoney())));
            }
        };

        adapter.setOnItemClickListener((adapter, view, position) -> {
            SMSRecharge smsRecharge = (SMSRecharge) adapter.getItem(position);
            if (null != smsRecharge) {
                // Each item's flag is set, true only at the tapped position, and each row is
                // redrawn, so exactly one plan stays checked; the confirm label takes the tapped
                // plan's money, so a plan with money 50 puts 50 in place of xx.
                for (int i = 0; i < this.adapter.getData().size(); i++) {
                    this.adapter.getData().get(i).setCheck(i == position);
                    this.adapter.notifyItemChanged(i);
                    if (i == position) {
                        confirm.setText(getString(R.string.sms_manage_37).replace("xx", String.valueOf(smsRecharge.getMoney())));
                    }
                }
            }
        });

        // Plans are laid out three per row.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recycler.setAdapter(adapter);

        confirm.setOnClickListener(v -> {
            // Store is checked before account, each on both the displayed text and the presenter
            // value, and only the first one missing is reported.
            if (TextUtils.isEmpty(store.getText().toString()) || presenter.getStore() == null) {
                toast(R.string.sms_manage_33);//请选择门店
            } else if (TextUtils.isEmpty(account.getText().toString()) || presenter.getAccount() == null) {
                toast(R.string.sms_manage_30);//请选择账号
            } else {
                //是否确定充值 ？
                new DialogUtil(getContext()).two(getString(R.string.sms_manage_38), () -> {
                    //确定充值
                    JSONObject json = new JSONObject();
                    // Runs only after the dialog's confirm action; the body holds the account id
                    // as user_id and the checked plan's getTopup as number.
                    json.put("user_id", presenter.getAccount().getId());
                    // If no item is checked, for example with an empty plan list, number is never
                    // put and the body carries only user_id.
                    for (SMSRecharge item : adapter.getData()) {
                        if (item.isCheck()) {
                            json.put("number", item.getTopup());
                        }
                    }
                    presenter.recharge(json);
                }).show();


            }
        });


    }

    @Override
    public void updateSMSRemain(int departmentRemain, int userRemain) {
        // The balances arrive as ints and are shown as plain numbers.
        this.departmentRemain.setText(String.valueOf(departmentRemain));
        this.userRemain.setText(String.valueOf(userRemain));
    }

    @Override
    public void updateSMSRelation(List<SMSRecharge> smsRelations) {
        // With a non-empty list the first plan is checked and the confirm label set before
        // setNewData, so the first render already shows it; a null or empty list leaves the label
        // as it was and goes to the adapter unchanged.
        if (null != smsRelations && !smsRelations.isEmpty()) {
            //默认选中第一个
            smsRelations.get(0).setCheck(true);
            confirm.setText(getString(R.string.sms_manage_37).replace("xx", String.valueOf(smsRelations.get(0).getMoney())));
        }
        adapter.setNewData(smsRelations);
    }

    @Override
    public void refreshComplete() {
        // Stops the spinner started in init or by a swipe once the presenter's load ends.
        refresh.setRefreshing(false);
    }

    /**
     * Opens the success screen with startFragment, not for a result, so this screen gets no reply
     * from it.
     */
    @Override
    public void success(String message) {
        //跳转充值成功页面
        startFragment(new RechargeSuccessFragment());
    }

}
