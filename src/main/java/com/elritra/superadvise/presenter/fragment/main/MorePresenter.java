/*
 * Serves the "more" screen: refresh loads the same home groups as HomePresenter, and two
 * permission checks decide which care or invite screen a chosen HomeModel opens. Both permission
 * checks show a loading view and save the model to the Home cache only on a 200 response. They
 * then hand the server's message to the view for navigation and close the loading view in
 * complete.
 */
package com.elritra.superadvise.presenter.fragment.main;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Home;
import com.elritra.superadvise.model.main.HomeGroup;
import com.elritra.superadvise.model.main.HomeModel;
import com.elritra.superadvise.view.fragment.main.IMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MorePresenter extends BasePresenter<IMoreView> {

    public void refresh() {
        HashMap<String, String> params = new HashMap<>();
        params.put("category", "isuper2");
        get(Url.HomeGroup, params, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    List<HomeGroup> list;
                    try {
                        // A parse failure falls back to an empty list, so refreshSuccess still
                        // runs on a 200 response.
                        list = object.getJSONArray("data").toJavaList(HomeGroup.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    view.refreshSuccess(list);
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
     * Asks which care screen the user gets; the answer's "message" is the permission type.
     */
    public void carePermissions(HomeModel model) {
        // A null text and color 0 are passed, and how they are shown is up to the view.
        view.loading(null, 0);
        get(Url.CarePermissions, null, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    // Saving comes before navigation and only on 200, so a refused request leaves
                    // the stored model as it was.
                    Home.save(model);
                    view.toCareRecord(object.getString("message"));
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

    /**
     * Like carePermissions; the answer's "data" store goes on as a one-element JSON array.
     */
    public void invitePermissions(HomeModel model) {
        view.loading(null, 0);
        get(Url.InvitePermissions, null, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    JSONArray stores = new JSONArray();
                    // When data is absent, the array stays empty and the view receives "[]".
                    if (object.getJSONObject("data") != null) {
                        stores.add(object.getJSONObject("data"));
                    }
                    Home.save(model);
                    // Both values are strings: the permission type from message and the serialized
                    // store array.
                    view.toInviteRecord(object.getString("message"), stores.toJSONString());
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
