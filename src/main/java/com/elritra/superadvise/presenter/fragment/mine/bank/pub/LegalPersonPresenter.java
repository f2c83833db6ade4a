/*
 * Presenter for the legal person step of the public registration: refresh reloads through the
 * inherited refresh with "2", save posts the form as a JSON string to the legal person save
 * endpoint, and register posts the store identifiers to the login endpoint. Both requests show a
 * grey loading message and hide it in complete(), after the parent's complete() has run.
 */
package com.elritra.superadvise.presenter.fragment.mine.bank.pub;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.presenter.fragment.mine.bank.PublicPresenter;
import com.elritra.superadvise.view.fragment.mine.bank.pub.ILegalPersonView;

public class LegalPersonPresenter extends PublicPresenter<ILegalPersonView>{
    public LegalPersonPresenter(Bundle arguments) {
        super(arguments);
    }

    public void refresh(){
        refresh("2");
    }

    /**
     * Toasts the returned message whatever the code; the view's saveSuccess is called only on 200.
     */
    public void save(String jsonStr){
        view.loading(view.getStr(R.string.loading_13), Color.GRAY);
        post(Url.RegisterPublic.SaveLegal, jsonStr, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                view.toast(msg);
                if(code == 200){
                    view.saveSuccess();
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
     * Reads organization, store and department codes from the inherited mStore. On 200 the message
     * is toasted before registerSuccess, on 201 registerSuccess runs silently, and any other code
     * just shows the message.
     */
    public void register(){
        JSONObject jso = new JSONObject();
        jso.put("organizationCode", mStore.getOrganizationCode());
        jso.put("storeId", mStore.getStoreId());
        jso.put("storeCode", mStore.getStoreCode());
        jso.put("departmentCode", mStore.getDepartmentCode());

        view.loading(view.getStr(R.string.loading_14), Color.GRAY);
        post(Url.RegisterPublic.Login, jso.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if(code == 200){
                    view.toast(msg);
                    view.registerSuccess();
                }else if(code == 201){
                    view.registerSuccess();
                }else{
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
