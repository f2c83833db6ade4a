/*
 * Drives an SMS recharge screen. It holds the chosen store and account for callers to set and read
 * back, and no request in this class reads them. refresh fires two independent GETs, smsRelation
 * for the recharge options and one for the remaining counts, and their responses may arrive in
 * either order. Only the remaining-count request ends the refresh state. recharge posts a JSON
 * body built by the caller and reports success to the view.
 */
package com.elritra.superadvise.presenter.fragment.home.work.sms.manage;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.work.sms.manage.Account;
import com.elritra.superadvise.model.home.work.sms.manage.SMSRecharge;
import com.elritra.superadvise.model.home.work.sms.manage.SMSStore;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSRechargeView;

import java.util.ArrayList;
import java.util.List;

public class SMSRechargePresenter extends BasePresenter<ISMSRechargeView> {

    /**
     * Set and read only through the accessors below; not used by any request in this class.
     */
    private SMSStore store;
    private Account account;

    public void setStore(SMSStore store) {
        this.store = store;
    }

    public SMSStore getStore() {
        return store;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    public void refresh() {
        // Started without waiting for its result. It has no complete handler, so it never ends the
        // refresh state.
        smsRelation();
        get(Url.SMSRemain, null, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    // Read outside the try. If data is missing it is null, the getIntValue call
                    // below throws inside the try, and the code reaches the 0, 0 fallback.
                    JSONObject data = object.getJSONObject("data");
                    try {
                        // getIntValue returns 0 for an absent key, so a data object lacking one
                        // field shows 0 for that field without reaching the fallback.
                        view.updateSMSRemain(data.getIntValue("department_remain"), data.getIntValue("user_remain"));
                        return;
                    } catch (Exception e) {
                    }
                    view.updateSMSRemain(0, 0);
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

    /**
     * Shows no loading indicator and overrides no complete handler. A failure only shows a toast.
     */
    private void smsRelation() {
        get(Url.SMSRelation, null, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    List<SMSRecharge> list;
                    try {
                        list = object.getJSONArray("data").toJavaList(SMSRecharge.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    // An empty list is still passed on when the data array is absent, so the view
                    // is always updated on a 200.
                    view.updateSMSRelation(list);
                } else {
                    view.toast(msg);
                }
            }
        });
    }

    /**
     * params must be non-null because its JSON text becomes the request body.
     */
    public void recharge(JSONObject params) {
        view.loading(view.getStr(R.string.loading_35), Color.GRAY);
        post(Url.SMSRecharge, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    // A 200 shows no toast; only a failure displays the server message.
                    view.success(null);
                } else {
                    view.toast(msg);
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
