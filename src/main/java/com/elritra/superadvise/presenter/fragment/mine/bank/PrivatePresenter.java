/*
 * Shared base for the private-account registration steps. refresh sends the step type, store id
 * and account type to the private refresh endpoint. It hands the returned data object to the view,
 * or null on failure, and then reports that the refresh has finished.
 */
package com.elritra.superadvise.presenter.fragment.mine.bank;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.view.fragment.mine.bank.IPrivateView;

import java.util.HashMap;

public abstract class PrivatePresenter<V extends IPrivateView> extends BasePresenter<V>{
    public void refresh(String type, String storeId, String accountType) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", type);
        param.put("storeId", storeId);
        // The key is spelled "accoutType", the same key that the sign and register requests in the
        // subclasses send, so keep them alike.
        param.put("accoutType", accountType);
        get(Url.RegisterPrivate.Refresh, param, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    view.updateData(jsonObject.getJSONObject("data"));
                } else {
                    // A failure whose message contains the fixed text checked here is not toasted,
                    // but updateData(null) still runs so the view gets cleared data.
                    if (!TextUtils.isEmpty(message) && !message.contains("未保存")) view.toast(message);
                    view.updateData(null);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }
}
