/*
 * Loads the recharge accounts of the department whose id comes from the Bundle's "store_id" entry.
 * It passes to the view only the accounts whose mobile passes contains against the view's mobile
 * text. Each refresh replaces the whole list; no page or row count is sent, and there is no load
 * override here.
 */
package com.elritra.superadvise.presenter.fragment.home.work.sms.manage;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.work.sms.manage.Account;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISelectAccountView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectAccountPresenter extends BaseListPresenter<Account, ISelectAccountView> {

    private String department_id;

    /**
     * With a null bundle, department_id stays null and is sent as null in the refresh params.
     */
    public SelectAccountPresenter(Bundle bd) {
        if (bd != null) {
            department_id = bd.getString("store_id");
        }
    }

    @Override
    public void refresh() {
        HashMap<String, String> params = new HashMap<>();
        params.put("department_id", department_id);
        refresh(Url.SMSRechargeAccount, params, new CallbackRefresh() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    List<Account> list;
                    try {
                        list = object.getJSONArray("data").toJavaList(Account.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    setData(list);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    /**
     * Takes only a list, unlike the inherited paged setData. The view's mobile is the first
     * argument of contains and the account's mobile is the second, and the view's mobile is read
     * once for each account.
     */
    private void setData(List<Account> list) {
        List<Account> accounts = new ArrayList<>();
        for (Account a : list) {
            if (contains(view.getMobile(), a.getMobile())) {
                accounts.add(a);
            }
        }
        // Always replaces the list, even with an empty result, so a filter that matches nothing
        // clears the view.
        view.setNewData(accounts);
    }
}
