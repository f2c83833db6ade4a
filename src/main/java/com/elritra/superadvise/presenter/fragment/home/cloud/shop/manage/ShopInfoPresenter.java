/*
 * Loads the shop details for one store. The constructor decodes a Store from the "store" argument,
 * and refresh queries the shop-info endpoint with that store's department id. On a 200 reply the
 * decoded ShopInfo is kept for getInfo and the view is told to redraw; any other code shows the
 * server message. The view's refresh indicator is ended in complete.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.shop.manage;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.cloud.shop.manage.ShopInfo;
import com.elritra.superadvise.view.fragment.home.cloud.shop.manage.IShopInfoView;

import java.util.HashMap;

public class ShopInfoPresenter extends BasePresenter<IShopInfoView>{

    private Store store;
    /**
     * Null until the first 200 reply to refresh.
     */
    private ShopInfo info;

    public Store getStore() {
        return store;
    }

    public ShopInfo getInfo() {
        return info;
    }

    public ShopInfoPresenter(Bundle bundle) {
        if(bundle != null) {
            store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
        }
    }

    /**
     * Reads store, so the presenter must have been built with a bundle holding "store".
     */
    public void refresh() {
        HashMap<String, String> data = new HashMap<>();
        data.put("departmentId", store.getDepartment_id());
        get(Url.ShopManage.Info, data, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if(code == 200) {
                    info = json.getJSONObject("data").toJavaObject(ShopInfo.class);
                    view.updateData();
                } else {
                    view.toast(msg);
                }
            }
            @Override
            public void complete() {
                // The parent's complete runs before the view's refresh indicator is stopped.
                super.complete();
                view.refreshComplete();
            }
        });
    }
}
