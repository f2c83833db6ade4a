/*
 * Backs the address list screen. It posts a changed list to the server and then shows either the
 * new or the old list. The caller passes before and after arrays, for example built with getJSON.
 * updateParams puts before back on a network failure, an HTTP error or a non-200 reply, and shows
 * after only on 200. The store comes from the saved-state bundle.
 */
package com.elritra.superadvise.presenter.fragment.mine.setting.store;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.mine.setting.MailingAddress;
import com.elritra.superadvise.view.fragment.mine.seting.store.IMailingAddressView;

import java.util.List;

import okhttp3.Call;

public class MailingAddressPresenter extends BasePresenter<IMailingAddressView> {

    private Store store;

    public Store getStore() {
        return store;
    }

    /**
     * Converts each address with toJSONObject, keeping the order; an empty input gives an empty
     * array.
     */
    public JSONArray getJSON(List<MailingAddress> arrayList){
        JSONArray list = new JSONArray();
        for(MailingAddress address : arrayList){
            list.add(address.toJSONObject());
        }
        return list;
    }

    public MailingAddressPresenter(Bundle saveInstanceState){
        if(saveInstanceState != null){
            store = JSONObject.parseObject(saveInstanceState.getString("store")).toJavaObject(Store.class);
        }
    }

    public void updateParams(JSONArray before, JSONArray after){
        JSONObject params = new JSONObject();
        params.put("departmentId", store.getDepartment_id());
        // the first address of the list is not sent
        params.put("addressList", after.subList(1, after.size()));
        view.loading(view.getStr(R.string.loading_6), Color.GRAY);

        post(Url.UpdateParams, params.toJSONString(), new CallbackJson() {
            // fail and http, like a non-200 reply, show before again, so the screen drops the
            // change the server did not accept.
            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.setNewData(before.toJavaList(MailingAddress.class));
            }

            @Override
            public void todo(JSONObject response, int errno, String errmsg) {
                view.toast(errmsg);
                if(errno == 200){
                    view.setNewData(after.toJavaList(MailingAddress.class));
                }else{
                    view.setNewData(before.toJavaList(MailingAddress.class));
                }
            }

            @Override
            public void http(int errno) {
                super.http(errno);
                view.setNewData(before.toJavaList(MailingAddress.class));
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
