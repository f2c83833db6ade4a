/*
 * Sends an edited store field to the update endpoint. The constructor keeps the current value and
 * the store id from the arguments for the view, and update posts a JSON body that the caller has
 * already built. A loading dialog is shown first, the server message is always toasted, and
 * success is signalled only on code 200.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.shop.manage;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.view.fragment.home.cloud.shop.manage.IUpdateView;

public class UpdatePresenter extends BasePresenter<IUpdateView> {

    /**
     * Both stay null when no bundle was passed.
     */
    private String value;
    private String storeId;

    public String getValue() {
        return value;
    }

    public String getStoreID() {
        return storeId;
    }

    public UpdatePresenter(Bundle bundle) {
        if(bundle != null) {
            value = bundle.getString("value");
            storeId = bundle.getString("store_id");
        }
    }

    /**
     * The body is sent unchanged, so everything the server needs, such as the id from getStoreID,
     * must already be in it.
     */
    public void update(String json) {
        view.loading(view.getStr(R.string.loading_6), Color.GRAY);
        post(Url.ShopManage.Update, json, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                view.toast(msg);
                if(code == 200) view.success();
            }
            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
