package com.elritra.superadvise.presenter.fragment.home.cloud.shop.manage;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.view.fragment.home.cloud.shop.manage.IOpenCloudView;

/**
 * 开通云店
 */
public class OpenCloudPresenter extends BasePresenter<IOpenCloudView> {

    private Store store;

    public OpenCloudPresenter(Bundle bundle) {
        if(bundle != null) {
            store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
        }
    }

    public void open() {

        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("departmentId", store.getDepartment_id());

        view.loading("开通云店系统", Color.GRAY);
        post("https://gw.jewelry-gateway.example/base/department/grantshop4Department",jsonObject.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String message) {
                // Stored so complete can decide whether to chain openAll.
                OpenCloudPresenter.this.code=code;
                if (code==200){
                    // With agreement ticked, this step only toasts the message and success waits
                    // for openAll; without it, the flow ends here.
                    if (view.isAgree())
                        view.toastAsyn(message);
                    else
                        view.success();
                }else

                    view.toast(message);
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
                // 用户同意时，继续为全部店员开通权限
                if (OpenCloudPresenter.this.code==200){
                    if (view.isAgree())
                        openAll();
                }
            }
        });
    }
    private void openAll(){
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("departmentId", store.getDepartment_id());

        view.loading("开通店员权限", Color.GRAY);
        post("https://gw.jewelry-gateway.example/base/user/grantshop4AllUsers",jsonObject.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String message) {
                // Overwrites the first request's code; nothing reads it after this request.
                OpenCloudPresenter.this.code=code;
                view.toast(message);
                if (code==200)
                    view.success();
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    /**
     * Last response code from either request, read in complete to decide on chaining openAll.
     */
    private int code;
}
