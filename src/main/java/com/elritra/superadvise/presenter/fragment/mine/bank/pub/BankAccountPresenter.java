/*
 * Presenter for the bank account step: submit posts the card form, sign posts the store
 * identifiers with an optional phone token, and initData fills the view's region picker from a
 * cache or the network. A 200 from submit hands the returned phonetoken to the view, and a reply
 * whose message says the card is already bound leads straight into sign without a token. Every
 * request shows a grey loading message and hides it in complete().
 */
package com.elritra.superadvise.presenter.fragment.mine.bank.pub;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Cache;
import com.elritra.superadvise.presenter.fragment.mine.bank.PublicPresenter;
import com.elritra.superadvise.view.fragment.mine.bank.pub.IBankAccountView;

public class BankAccountPresenter extends PublicPresenter<IBankAccountView>{
    public BankAccountPresenter(Bundle arguments) {
        super(arguments);
    }
    public void refresh(){
        refresh("1");
    }

    /**
     * On 200 the token is read from data.phonetoken; 201 goes to save201. The bound-card text must
     * match exactly, or the reply falls through to the last branch.
     */
    public void submit(String jsonStr){
        view.loading(view.getStr(R.string.loading_13), Color.GRAY);
        post(Url.RegisterPublic.SaveBank, jsonStr, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                view.toast(msg);
                if(code == 200){
                    view.saveSuccess(json.getJSONObject("data").getString("phonetoken"));
                }else if(code == 201){
                    view.save201(msg);
                } else if (!TextUtils.isEmpty(msg) && "你已成功绑定过银行卡".equals(msg)) {
                    // card already bound: go straight to signing
                    sign(null);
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
     * phonetoken is added only when non-null, so sign(null) sends the four store fields alone. On
     * 200 the view receives the nested data.data string.
     */
    public void sign(String phonetoken){
        JSONObject jso = new JSONObject();
        jso.put("organizationCode", mStore.getOrganizationCode());
        jso.put("storeId", mStore.getStoreId());
        jso.put("storeCode", mStore.getStoreCode());
        jso.put("departmentCode", mStore.getDepartmentCode());
        if (phonetoken != null) {
            jso.put("phonetoken", phonetoken);
        }
        view.loading(view.getStr(R.string.loading_15), Color.GRAY);
        post(Url.RegisterPublic.Sign, jso.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if(code == 200){
                    view.signSuccess(json.getJSONObject("data").getString("data"));
                }else if(code == 201){
                    view.save201(msg);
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

    /**
     * Uses the cached region array when it has entries and sends no request; otherwise it fetches
     * divisions, stores the raw data string in Cache so later calls stay local, and passes the
     * parsed array on. The loading flag guards both loading() and loadComplete(), keeping them
     * paired.
     */
    public void initData(boolean loading){
        JSONArray arr = Cache.getProvinceCityArea();

        if(!arr.isEmpty()){
            view.updatePicker(arr);
        }else{
            if(loading){view.loading(view.getStr(R.string.loading_1), Color.GRAY);}
            get(Url.Register.Divisions, null, new CallbackJson() {
                @Override
                public void todo(JSONObject json, int code, String msg) {
                    if(code == 200){
                        Cache.setProvinceCityArea(json.getString("data"));
                        view.updatePicker(json.getJSONArray("data"));
                    }else{
                        view.toast(msg);
                    }
                }

                @Override
                public void complete() {
                    super.complete();
                    if(loading){view.loadComplete();}
                }
            });
        }
    }
}
