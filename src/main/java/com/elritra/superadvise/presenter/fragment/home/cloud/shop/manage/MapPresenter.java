/*
 * Saves a map position for the store passed in the bundle as a JSON string under "store". The
 * constructor turns that string into a Store, and save() sends the store's department id with the
 * chosen coordinates.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.shop.manage;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.view.fragment.home.cloud.shop.manage.IMapView;

public class MapPresenter extends BasePresenter<IMapView> {

    private Store store;

    public MapPresenter(Bundle bundle) {
        if (bundle != null){
            String string = bundle.getString("store");
            store = JSONObject.parseObject(string).toJavaObject(Store.class);
        }
    }

    /**
     * Coordinates are sent as text, so 31.2 and 121.5 go out as "31.2" and "121.5", next to the
     * department id.
     */
    public void save(double lat,double lon) {
        JSONObject param = new JSONObject();

        param.put("departmentId",store.getDepartment_id());
        param.put("latitude",String.valueOf(lat));
        param.put("longitude",String.valueOf(lon));

        view.loading("正在保存", Color.GRAY);
        post("https://gw.shopgateway.example/base/department/saveLatAndLng4Department", param.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {

                // The server message is always shown; successSave runs only on code 200.
                view.toast(msg);

                if (code == 200) {
                    view.successSave();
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
