/*
 * Drives the photo step of private registration. refresh loads step "2" through PrivatePresenter,
 * and uploadFile sends an image and returns its server URL. save posts the photo form, and
 * register posts the store id and account type to the login endpoint to finish the registration.
 * storeId comes from the bundle's store JSON, or from the cached user's department id when no
 * store is passed.
 */
package com.elritra.superadvise.presenter.fragment.mine.bank.pri;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.mine.account.manage.RelateStore;
import com.elritra.superadvise.model.mine.bank.PrivateInfo;
import com.elritra.superadvise.presenter.fragment.mine.bank.PrivatePresenter;
import com.elritra.superadvise.view.fragment.mine.bank.pri.IPhotoView;

import java.util.List;

public class PhotoPresenter extends PrivatePresenter<IPhotoView> {
    private String storeId;
    public String getStoreId() {
        return storeId;
    }

    private String accountType;

    public String getAccountType() {
        return accountType;
    }

    private PrivateInfo info;

    public PrivateInfo getInfo() {
        return info;
    }

    public void setInfo(PrivateInfo info) {
        this.info = info;
    }

    /**
     * A null bundle leaves storeId and accountType null, and both are then sent as null by
     * register.
     */
    public PhotoPresenter(Bundle bundle) {
        if (bundle != null) {
            accountType = bundle.getString("accountType");
            String json = bundle.getString("store");
            if (TextUtils.isEmpty(json)) storeId = UserInfo.getCache().getDepartment_id();
            else storeId = JSONObject.parseObject(json, RelateStore.class).getStoreId();
        }
    }

    public void refresh() {
        refresh("2", storeId, accountType);
    }

    public void uploadFile(ImageData imageData, String type) {
        view.loading(view.getStr(R.string.loading_7), Color.GRAY);
        // The upload path is the cached user's department id followed by a slash, whichever store
        // the bundle named.
        uploadFile(Url.Register.UploadImage + UserInfo.getCache().getDepartment_id() + "/", null, imageData.getFile(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    // Only the first returned URL is kept. The ImageData is updated in place and
                    // handed back with the caller's type tag.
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

    public void save(String data) {
        view.loading(view.getStr(R.string.loading_13), Color.GRAY);
        post(Url.RegisterPrivate.SavePhoto, data, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                // The message is toasted for every reply. Codes 200 and 201 both count as saved,
                // and any other code only shows the message.
                view.toast(message);
                if (code == 200) {
                    view.saveSuccess();
                } else if (code == 201) {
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

    public void register() {
        JSONObject json = new JSONObject();
        json.put("storeId", storeId);
        // Sends "accoutType", spelled as in the refresh and sign requests.
        json.put("accoutType", getAccountType());
        view.loading(view.getStr(R.string.loading_14), Color.GRAY);
        post(Url.RegisterPrivate.Login, json.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                // Code 200 toasts the message before registerSuccess, code 201 calls
                // registerSuccess silently, and any other code only toasts.
                if (code == 200) {
                    view.toast(message);
                    view.registerSuccess();
                } else if (code == 201) {
                    view.registerSuccess();
                } else {
                    view.toast(message);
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
