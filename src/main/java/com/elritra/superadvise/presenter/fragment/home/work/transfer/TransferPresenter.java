/*
 * Runs a server check for the store from the Bundle before the view goes on with a transfer. check
 * sends the store's department id and shows a loading state. On code 200 it hands the caller's key
 * and value back through view.success, any other code goes to success201, and the loading state is
 * cleared in complete.
 */
package com.elritra.superadvise.presenter.fragment.home.work.transfer;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.view.fragment.home.work.transfer.ITransferView;

public class TransferPresenter extends BasePresenter<ITransferView> {
    private Store store;

    public TransferPresenter(Bundle bundle) {
        if (bundle != null) {
            this.store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
        }
    }

    /**
     * key and value are not sent; they are only passed back to success untouched.
     */
    public void check(final String key, final String value){
        view.loading("校验是否有会员在转移中", Color.GRAY);
        get(Url.Transfer.Check,
                getHashMap("departmentId", store.getDepartment_id()),
                new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if(code == 200){
                    view.success(key, value);
                }else{
                    view.success201();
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
