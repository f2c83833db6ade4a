/*
 * Loads the gold material list and submits a new gold price entry, reporting each outcome to an
 * IAddView. refresh fetches the materials and moves the view to its data, empty or error state.
 * add shows a loading dialog, posts the form and signals success only on code 200. The Store is
 * only held and returned for the view; neither request reads it.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.gold.manage;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.cloud.gold.manage.GoldMaterial;
import com.elritra.superadvise.view.fragment.home.cloud.gold.manage.IAddView;

import java.util.List;

import okhttp3.Call;

public class AddPresenter extends BasePresenter<IAddView> {

    private Store store;

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public void refresh() {
        get(Url.GoldManage.MaterialList, null, new BasePresenter<IAddView>.CallbackJson() {
            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.setEmptyErrorView();
            }

            // Any reply whose "data" array parses is shown, whatever its code; a missing or
            // malformed array gives the empty-data view, not the error view.
            @Override
            public void todo(JSONObject body, int code, String msg) {
                try {
                    List<GoldMaterial> list = body.getJSONArray("data").toJavaList(GoldMaterial.class);
                    view.setNewData(list);
                } catch (Exception e) {
                    view.setEmptyDataView();
                }
            }

            @Override
            public void http(int code) {
                super.http(code);
                // A 401 status leaves the view as it is; every other status passed here switches
                // to the error view.
                if (code != 401) {
                    view.setEmptyErrorView();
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
     * params goes as a JSON string body; the message is toasted on every reply, and the dialog
     * closes in complete whether the post succeeded or not.
     */
    public void add(JSONObject params) {
        view.loading(view.getStr(R.string.loading_18), Color.GRAY);
        post(Url.GoldManage.Add, params.toJSONString(), new BasePresenter<IAddView>.CallbackJson() {
            @Override
            public void todo(JSONObject body, int code, String msg) {
                view.toast(msg);
                if (code == 200) {
                    view.success();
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
