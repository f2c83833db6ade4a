/*
 * Edits or deletes one gold price entry, passed in as JSON under "gold_price" in the bundle.
 * update sends the caller's parameters and delete sends the entry's ID. Both show a loading
 * dialog, toast the reply message, call success only on code 200 and close the dialog in complete.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.gold.manage;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.cloud.gold.manage.GoldPrice;
import com.elritra.superadvise.view.fragment.home.cloud.gold.manage.IUpdateView;

import java.util.HashMap;

public class UpdatePresenter extends BasePresenter<IUpdateView> {

    /**
     * Null when the presenter is built without a bundle; delete reads its ID, so it needs a
     * presenter built with one.
     */
    private GoldPrice goldPrice;

    public GoldPrice getGoldPrice() {
        return goldPrice;
    }

    public UpdatePresenter(Bundle bundle) {
        if (bundle != null) {
            goldPrice = JSONObject.parseObject(bundle.getString("gold_price")).toJavaObject(GoldPrice.class);
        }
    }

    /**
     * params is sent as is; this method adds nothing to it, so the caller must supply every field
     * the update needs.
     */
    public void update(HashMap<String, String> params){
        view.loading(view.getStr(R.string.loading_6), Color.GRAY);
        get(Url.GoldManage.Update, params, new BasePresenter<IUpdateView>.CallbackJson() {
            @Override
            public void todo(JSONObject body, int code, String msg) {
                view.toast(msg);
                if (code == 200)
                    view.success();
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void delete(){
        HashMap<String, String> params = new HashMap<>();
        // Only this one entry's ID is sent under "ids".
        params.put("ids", goldPrice.getId());
        view.loading(view.getStr(R.string.loading_27), Color.GRAY);
        get(Url.GoldManage.Delete, params, new BasePresenter<IUpdateView>.CallbackJson() {
            @Override
            public void todo(JSONObject body, int code, String msg) {
                view.toast(msg);
                if (code == 200)
                    view.success();
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

}
