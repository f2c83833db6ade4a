/*
 * Shared base for the public-account registration screens. The constructor reads a method id and a
 * JSON-encoded store from the bundle. refresh queries the public refresh endpoint with that
 * store's organization, store and department codes and caches the parsed result in mInfo.
 * uploadFile posts an image under the store's id and returns the server URL through the view. Both
 * refresh and uploadFile dereference mStore, so the bundle must carry "store" before either is
 * called.
 */
package com.elritra.superadvise.presenter.fragment.mine.bank;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.mine.account.manage.RelateStore;
import com.elritra.superadvise.model.mine.bank.PublicInfo;
import com.elritra.superadvise.view.fragment.mine.bank.IPublicView;

import java.util.HashMap;
import java.util.List;

public abstract class PublicPresenter<V extends IPublicView> extends BasePresenter<V> {
    protected int mMethodId;
    protected RelateStore mStore;

    public int getMethodId() {
        return mMethodId;
    }

    public RelateStore getStore() {
        return mStore;
    }

    protected PublicInfo mInfo;

    public PublicInfo getInfo() {
        return mInfo;
    }

    /**
     * With a null bundle, mMethodId stays 0 and mStore stays null.
     */
    public PublicPresenter(Bundle bundle) {
        if (bundle != null) {
            mMethodId = bundle.getInt("method_id");
            mStore = JSONObject.parseObject(bundle.getString("store"), RelateStore.class);
        }
    }

    protected void refresh(String type) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", type);
        param.put("organizationCode", mStore.getOrganizationCode());
        param.put("storeId", mStore.getStoreId());
        param.put("storeCode", mStore.getStoreCode());
        param.put("departmentCode", mStore.getDepartmentCode());
        get(Url.RegisterPublic.Refresh, param, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                // mInfo is cleared before every reply, so a failed refresh leaves null instead of
                // stale data. updateData runs in every case.
                mInfo = null;
                if (code == 200) {
                    mInfo = jsonObject.getJSONObject("data").toJavaObject(PublicInfo.class);
                } else if (StringUtil.isNotEmpty(message) && !message.contains("未保存")) {
                    view.toast(message);
                }
                view.updateData();
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

    public void uploadFile(ImageData imageData, String type) {
        view.loading(view.getStr(R.string.loading_7), Color.GRAY);
        uploadFile(Url.Register.UploadImage + mStore.getStoreId() + "/", null, imageData.getFile(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    // Only the first URL in the returned data array is kept. The caller's
                    // ImageData is updated in place and handed back with its type tag.
                    List<String> list = jsonObject.getJSONArray("data").toJavaList(String.class);
                    imageData.setUrl(list.get(0));
                    view.uploadSuccess(imageData, type);
                } else {
                    view.toast(message);
                }
            }

            @Override
            public void complete() {
                view.loadComplete();
            }
        });
    }
}
