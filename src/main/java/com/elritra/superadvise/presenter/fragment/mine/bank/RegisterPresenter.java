/*
 * Loads commission account information for the register screen. The constructor parses an optional
 * store from the bundle. refresh queries the account info endpoint, filtered by that store's id
 * when a store is present. It forwards the data object to the view and always ends the refresh.
 */
package com.elritra.superadvise.presenter.fragment.mine.bank;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.mine.account.manage.RelateStore;
import com.elritra.superadvise.view.fragment.mine.bank.IRegisterView;

import java.util.HashMap;

public class RegisterPresenter extends BasePresenter<IRegisterView> {
    private RelateStore store;

    public RelateStore getStore() {
        return store;
    }

    public RegisterPresenter(Bundle bundle) {
        if (bundle != null) {
            String json = bundle.getString("store");
            // An empty or missing "store" leaves store null, so refresh then sends no storeId at
            // all.
            if (!TextUtils.isEmpty(json)) store = JSONObject.parseObject(json, RelateStore.class);
        }
    }

    public void refresh() {
        HashMap<String, String> param = new HashMap<>();
        if (store != null) param.put("storeId", store.getStoreId());
        get(Url.Commission.AccountInfo, param, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                // Non-200 replies show nothing to the user; only refreshComplete runs.
                if (code == 200) {
                    view.updateData(jsonObject.getJSONObject("data"));
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }
}
