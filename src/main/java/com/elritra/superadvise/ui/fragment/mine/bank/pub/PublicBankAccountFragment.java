/*
 * Collects a company bank account for a store. The user enters the account number, picks a bank in
 * SelectBankFragment and chooses province and city from pickers. The presenter loads saved info,
 * which updateData copies into the fields, and the region list, which updatePicker turns into the
 * pickers. Submit checks the fields, sends them as JSON and chains saveSuccess to presenter.sign
 * and signSuccess to SignFragment. save201 and the back dialog close the screen by popping five
 * back-stack entries, or six when methodId() equals R.id.entrust.
 */
package com.elritra.superadvise.ui.fragment.mine.bank.pub;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.widget.picker.CustomSinglePicker;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.mine.bank.Bank;
import com.elritra.superadvise.model.mine.bank.PublicInfo;
import com.elritra.superadvise.presenter.fragment.mine.bank.pub.BankAccountPresenter;
import com.elritra.superadvise.ui.fragment.mine.bank.PublicFragment;
import com.elritra.superadvise.ui.fragment.mine.bank.SelectBankFragment;
import com.elritra.superadvise.ui.fragment.mine.bank.SignFragment;
import com.elritra.superadvise.view.fragment.mine.bank.pub.IBankAccountView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 对公账户
 */

public class PublicBankAccountFragment extends PublicFragment<IBankAccountView, BankAccountPresenter> implements IBankAccountView {

    private TextView accountType;

    private EditText accountNo;

    private TextView bankName;

    private TextView bankCode;

    private TextView bankProvince;

    private TextView bankCity;

    private TextView service;

    /**
     * Its spinner is turned on in init and turned off only by refreshComplete.
     */
    private SwipeRefreshLayout refresh;
    private QMUIRoundButton submit;

    /**
     * Created only by updatePicker and replaced on each call; a null value means the region data
     * has not arrived yet.
     */
    private CustomSinglePicker provincePicker;
    /**
     * Built only by setCityPicker, from the city list of one province, so it must be rebuilt
     * whenever the province changes.
     */
    private CustomSinglePicker cityPicker;

    /**
     * Maps each province name to its city names; filled by updatePicker and read by setCityPicker
     * and the city click handler, which treats null as data not yet loaded.
     */
    private HashMap<String, List<String>> cityData;   // 市数据

    /**
     * Sent with the Intent from save201 to report that this screen finished.
     */
    public static final int ResultCode = 20003;                           // 返回码
    /**
     * Used in signSuccess when opening SignFragment.
     */
    private static final int RequestCodeNext = 10005;                    // 请求码 - 签约页
    /**
     * Matched in onFragmentResult; both the bank name and bank code clicks use it.
     */
    private static final int RequestCodeBank = 10006;                    // 请求码 - 选择开户银行

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each picker is released only if it was created, since either may still be null when the
        // fragment closes.
        if (provincePicker != null) provincePicker.onDestroy();
        if (cityPicker != null) cityPicker.onDestroy();
    }

    // 获取子页面返回的数据
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A null Intent is ignored whatever the request code.
        if (data != null) {
            switch (requestCode) {

                // 选择开户银行
                case RequestCodeBank:
                    // Only the result code 20001 carries a bank; the JSON in the "bank" extra is
                    // parsed and fills both name and code, so the two fields always change
                    // together.
                    if (resultCode == 20001) {
                        Bank bank = JSONObject.parseObject(data.getStringExtra("bank"), Bank.class);
                        bankName.setText(bank.getBankName());
                        bankCode.setText(bank.getBankNo());
                    }
                    break;

            }
        }
    }


    @Override
    public BankAccountPresenter initPresenter() {
        return new BankAccountPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.bank_public_bank_account_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.register_75);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        refresh = view.findViewById(R.id.refresh);
        accountType = view.findViewById(R.id.accountType);
        accountNo = banInputSpace(view.findViewById(R.id.accountNo));
        bankName = view.findViewById(R.id.bankName);
        bankCode = view.findViewById(R.id.bankCode);
        bankProvince = view.findViewById(R.id.bankProvince);
        bankCity = view.findViewById(R.id.bankCity);
        service = view.findViewById(R.id.service);
        submit = view.findViewById(R.id.submit);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        topBar.addLeftBackImageButton().setOnClickListener(v -> backEvent());
    }

    /**
     * 返回事件
     */
    private void backEvent() {
        // A two-button confirmation dialog; only the confirm action leaves the screen, the other
        // passes null and just closes the dialog.
        new DialogUtil(getContext())
                .two(getString(R.string.dialog_9),
                        0,
                        getString(R.string.register_65),
                        getString(R.string.register_66),
                        getString(R.string.register_67),
                        () -> {
                            // When the method is R.id.entrust one more entry is popped, so six
                            // entries go instead of five.
                            if (R.id.entrust == methodId()) {
                                popBackStack();
                            }
                            popBackStack();
                            popBackStack();
                            popBackStack();
                            popBackStack();
                            popBackStack();
                        }, null)
                .show();
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // Views must be found before initData, because the listeners it sets use those fields.
        findView(view);
        initData(view);
        // Shows the spinner at once; presenter.refresh reloads the saved info, while
        // initData(false) loads the region data, unlike the province and city clicks, which pass
        // true.
        refresh.setRefreshing(true);
        presenter.refresh();
        presenter.initData(false);
    }

    private void initData(View view) {
        //下拉刷新的控件
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        setRed(view.findViewById(R.id.accountTypeLabel), R.string.register_59);
        accountType.setText(R.string.register_69);

        setRed(view.findViewById(R.id.accountNoLabel), R.string.register_60);

        setRed(view.findViewById(R.id.bankNameLabel), R.string.register_132);
        // Bank name and bank code open the same selector, because one result sets both.
        bankName.setOnClickListener(v -> startFragmentForResult(new SelectBankFragment(), RequestCodeBank));


        setRed(view.findViewById(R.id.bankCodeLabel), R.string.register_133);
        bankCode.setOnClickListener(v -> startFragmentForResult(new SelectBankFragment(), RequestCodeBank));

        bankProvince.setOnClickListener(v -> {
            // With no picker yet the region data is requested again instead of showing anything.
            if (provincePicker == null) {
                presenter.initData(true);
            } else {
                if (TextUtils.isEmpty(bankProvince.getText().toString())) {
                    // An empty province opens the picker at index 0; otherwise it opens at the
                    // current text.
                    provincePicker.show(0);
                } else {
                    provincePicker.show(bankProvince.getText().toString());
                }
            }
        });

        // The city picker exists only after a province has been picked from the province picker. A
        // province filled in by updateData alone does not create it, so this click builds it from
        // the loaded data, or requests the data again if it has not arrived.
        bankCity.setOnClickListener(v -> {
            // No picker and no loaded data: request the data again.
            if (cityPicker == null && cityData == null) {
                presenter.initData(true);
            } else if (cityPicker != null && TextUtils.isEmpty(bankCity.getText().toString())) {
                // A picker already exists but no city is chosen yet: start at the first entry.
                cityPicker.show(0);
            } else {
                // Data is loaded but no picker exists; a province is needed to know which city
                // list to use.
                if (cityPicker == null) {
                    if (TextUtils.isEmpty(bankProvince.getText().toString())) {
                        toast(R.string.register_137);
                    } else {
                        setCityPicker(bankProvince.getText().toString());
                        if (TextUtils.isEmpty(bankCity.getText().toString())) {
                            cityPicker.show(0);
                        } else {
                            cityPicker.show(bankCity.getText().toString());
                        }
                    }
                } else {
                    cityPicker.show(bankCity.getText().toString());
                }
            }
        });

        String tip1 = getString(R.string.register_63);
        String tip2 = getString(R.string.register_64);
        // Marks tip2 inside tip1 in the theme color, underlined if the true flag means so, and a
        // tap calls the fixed number given here.
        LightClickText.setTextLightClick(service, tip1, tip2, new LightClickText(getResources().getColor(R.color.color_theme), true, v -> call("0123456789")));

        submit.setOnClickListener(v -> {
            PublicInfo info = presenter.getInfo();
            JSONObject config = new JSONObject();
            // isFirst and accounttype are fixed values; every other field comes from the store,
            // the loaded info or the form.
            config.put("isFirst", "1");                                         // 是否第一次申请对公账号
            config.put("storeId", presenter.getStore().getStoreId());           // 店铺ID
            config.put("storeCode", presenter.getStore().getStoreCode());       // 店铺编码
            config.put("departmentCode", presenter.getStore().getDepartmentCode());     // 部门编码
            config.put("organizationCode", presenter.getStore().getOrganizationCode());
            config.put("accounttype", "01");                                            // 账户类型 - 默认选择对公账号
            config.put("corname", info.getCorname());                                           // 公司名称

            // Fields are checked in screen order: account number, bank name, bank code, province,
            // city. The first empty one shows its message and returns, so nothing is sent until
            // all five are filled.
            if (TextUtils.isEmpty(accountNo.getText().toString())) {
                toast(R.string.register_70);
                return;
            } else {
                config.put("accountno", accountNo.getText().toString());                    // 银行账号
            }

            if (TextUtils.isEmpty(bankName.getText().toString())) {
                toast(R.string.register_138);
                return;
            } else {
                config.put("bankname", bankName.getText().toString());          // 开户银行
            }

            if (TextUtils.isEmpty(bankCode.getText().toString())) {
                toast(R.string.register_139);
                return;
            } else {
                config.put("bankcode", bankCode.getText().toString());          // 银行行号
            }

            if (TextUtils.isEmpty(bankProvince.getText().toString())) {
                toast(R.string.register_137);
                return;
            } else {
                config.put("bankpro", bankProvince.getText().toString());
            }

            if (TextUtils.isEmpty(bankCity.getText().toString())) {
                toast(R.string.register_140);
                return;
            } else {
                config.put("bankcity", bankCity.getText().toString());
            }
            // The keys accountno, bankname, bankcode, bankpro and bankcity match the fields of
            // PublicInfo that updateData reads back.
            presenter.submit(config.toJSONString());
        });
    }

    @Override
    public int methodId() {
        return presenter.getMethodId();
    }

    @Override
    public void updateData() {
        PublicInfo info = presenter.getInfo();
        // Without loaded info the fields are left as they are.
        if (info == null) return;
        accountNo.setText(info.getAccountno());
        bankName.setText(info.getBankname());
        bankCode.setText(info.getBankcode());
        // Setting the texts here creates no picker, so the pickers still depend on updatePicker
        // and setCityPicker.
        bankProvince.setText(info.getBankpro());
        bankCity.setText(info.getBankcity());
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void updatePicker(JSONArray array) {
        // Expects objects with a "name" and a "city" array of objects with a "name". For example
        // [{"name":"P","city":[{"name":"C1"},{"name":"C2"}]}] gives provinces ["P"] and cityData
        // {"P":["C1","C2"]}. A repeated province name appears twice in the list, but its later
        // city list replaces the earlier one in the map.
        List<String> provinces = new ArrayList<>();
        // A new map on each call, so data from an earlier load is dropped.
        cityData = new HashMap<>();
        for (int i = 0; i < array.size(); i++) {
            String province = array.getJSONObject(i).getString("name");
            provinces.add(province);
            List<String> cities = new ArrayList<>();
            for (int j = 0; j < array.getJSONObject(i).getJSONArray("city").size(); j++) {
                cities.add(array.getJSONObject(i).getJSONArray("city").getJSONObject(j).getString("name"));
            }
            cityData.put(province, cities);
        }

        provincePicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onNumberSelected(int index, String province) {
                // Choosing a province rebuilds the city picker at once, and setCityPicker may
                // clear a city that does not belong to it.
                bankProvince.setText(province);
                setCityPicker(province);
            }
        }, provinces);
        provincePicker.setScrollLoop(false);
        provincePicker.setCanShowAnim(false);
    }

    private void setCityPicker(String province) {
        List<String> cities = cityData.get(province);
        // Clears the chosen city only when it is missing from the new province's list. Example:
        // city "C3" with cities ["C1","C2"] is cleared, city "C1" is kept. When the province has
        // no entry in cityData, the check is skipped and the city is left as it is.
        if (!TextUtils.isEmpty(bankCity.getText().toString()) && cities != null) {
            boolean isContain = false;
            for (String city : cities) {
                if (city.equals(bankCity.getText().toString())) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) bankCity.setText(null);                  // 清空已选市
        }
        cityPicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onNumberSelected(int index, String city) {
                bankCity.setText(city);
            }
        }, cities);
        cityPicker.setScrollLoop(false);
        cityPicker.setCanShowAnim(false);
    }

    @Override
    public void saveSuccess(String data) {
        // A successful save goes straight on to signing with the data the save returned;
        // signSuccess receives the result.
        presenter.sign(data);
    }

    @Override
    public void save201(String message) {
        // A one-button dialog shows the server message, and closing it sends a result and leaves
        // the screen the same way the back dialog does.
        new DialogUtil(getContext()).one(message, () -> {
            Intent intent = new Intent();
            // The extra only makes sure the result carries a non-null Intent.
            intent.putExtra("data", "用于保证返回值不为空");
            setFragmentResult(ResultCode, intent);
            if (R.id.entrust == methodId()) {
                popBackStack();
            }
            popBackStack();
            popBackStack();
            popBackStack();
            popBackStack();
            popBackStack();
        }).show();
    }

    @Override
    public void signSuccess(String data) {
        SignFragment fragment = new SignFragment();
        // Reuses this fragment's own argument bundle, so SignFragment receives the same arguments
        // plus "data", and this fragment's arguments now contain "data" too.
        Bundle bundle = getArguments();
        bundle.putString("data", data);
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, RequestCodeNext);
    }

    @Override
    public void uploadSuccess(ImageData image, String path) {

    }
}
