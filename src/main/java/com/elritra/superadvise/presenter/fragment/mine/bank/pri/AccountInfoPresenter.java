/*
 * Drives the bank-account step of private registration. refresh loads step "4" through
 * PrivatePresenter. save posts the bank form and either returns a phone token or, on one specific
 * failure message, calls sign directly. sign posts the store and account type, plus the token when
 * given, and passes the signing data to the view. storeId comes from the bundle's store JSON, or
 * from the cached user's department id when no store is passed.
 */
package com.elritra.superadvise.presenter.fragment.mine.bank.pri;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.mine.account.manage.RelateStore;
import com.elritra.superadvise.model.mine.bank.PrivateInfo;
import com.elritra.superadvise.presenter.fragment.mine.bank.PrivatePresenter;
import com.elritra.superadvise.view.fragment.mine.bank.pri.IAccountInfoView;

public class AccountInfoPresenter extends PrivatePresenter<IAccountInfoView> {
    private String storeId;
    public String getStoreId() {
        return storeId;
    }

    private String accountType;

    public String getAccountType() {
        return accountType;
    }

    private PrivateInfo info;

    public PrivateInfo getInfo() {
        return info;
    }

    public void setInfo(PrivateInfo info) {
        this.info = info;
    }

    public AccountInfoPresenter(Bundle bundle) {
        if (bundle != null) {
            accountType = bundle.getString("accountType");
            String json = bundle.getString("store");
            // A null bundle leaves both storeId and accountType null.
            if (TextUtils.isEmpty(json)) storeId = UserInfo.getCache().getDepartment_id();
            else storeId = JSONObject.parseObject(json, RelateStore.class).getStoreId();
        }
    }

    public void refresh() {
        refresh("4", storeId, accountType);
    }

    public void save(String data) {
        view.loading(view.getStr(R.string.loading_13), Color.GRAY);
        post(Url.RegisterPrivate.SaveBank, data, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    // The "phonetoken" read here is the same key sign() sends, so the view can
                    // pass this value straight to sign.
                    jsonObject = jsonObject.getJSONObject("data");
                    view.saveSuccess(jsonObject.getString("phonetoken"));
                } else if (code == 201) {
                    view.save201(message);
                } else if (!TextUtils.isEmpty(message) && "你已成功绑定过银行卡".equals(message)) {
                    sign(null);
                } else {
                    view.toast(message);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void sign(String phoneToken) {
        view.loading(view.getStr(R.string.loading_15), Color.GRAY);
        JSONObject json = new JSONObject();
        // A null or empty token omits the "phonetoken" key entirely instead of sending an empty
        // value.
        if (!TextUtils.isEmpty(phoneToken)) json.put("phonetoken", phoneToken);
        json.put("storeId", storeId);
        json.put("accoutType", getAccountType());
        post(Url.RegisterPrivate.Sign, json.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    // The signing result sits one level deeper, at data.data, and reaches the view
                    // as a string.
                    view.signSuccess(jsonObject.getJSONObject("data").getString("data"));
                } else if (code == 201) {
                    view.save201(message);
                } else {
                    view.toast(message);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
