/*
 * A presenter that loads account details for one merchant, for the commission screens. The
 * constructor reads an optional store, as a JSON string, and an optional merchant id from the
 * Bundle. refresh() queries the server with whichever id applies and caches the returned "data"
 * object. The view then reads it back through getData() and isPrivate().
 */
package com.elritra.superadvise.presenter.fragment.mine.commission;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.mine.account.manage.RelateStore;
import com.elritra.superadvise.view.fragment.mine.commission.IAccountInfoView;

import java.util.HashMap;

public class AccountInfoPresenter extends BasePresenter<IAccountInfoView> {

    private RelateStore store;
    private String merid;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public boolean isPrivate() {
        // With no data loaded yet, the account counts as private. Otherwise it is private only
        // when dataType is the string "1"; for example {"dataType":"2"} gives false.
        return data == null || "1".equals(data.getString("dataType"));
    }

    private JSONObject data;

    public RelateStore getStore() {
        return store;
    }

    private String getMerid() {
        // An explicit merid from the bundle wins. An empty or absent one falls back to the store's
        // merId.
        return TextUtils.isEmpty(merid) ? getStore().getMerId() : merid;
    }

    public AccountInfoPresenter(Bundle bundle) {

        if (bundle != null) {
            // The "store" extra is a JSON string parsed into a RelateStore, not a Parcelable.
            store = JSONObject.parseObject(bundle.getString("store"), RelateStore.class);
            merid = bundle.getString("merid");
        }
    }

    public void refresh() {
        HashMap<String, String> map = new HashMap<>();
        map.put("merId", getMerid());

        get("https://gw.shop.example/shop/account/getAccountMessage", map, new CallbackJson() {
            @Override
            public void todo(JSONObject re, int state, String message) {

                if (state == 200) {

                    // The data is stored before the view is told to update, so updateData can read
                    // it through getData().
                    setData(re.getJSONObject("data"));

                    view.updateData();
                } else {
                    view.toast(message);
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
