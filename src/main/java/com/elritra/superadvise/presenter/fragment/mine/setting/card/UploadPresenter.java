/*
 * Handles the ID card upload screen: uploadFile sends one image with its data type, category and
 * the cached user id, and saveIDCard posts a body built by the caller. Both show a loading message
 * and clear it in complete. The view learns of success through uploadSuccess or saveSuccess.
 */
package com.elritra.superadvise.presenter.fragment.mine.setting.card;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.view.fragment.mine.seting.card.IUpLoadView;

import java.io.File;
import java.util.HashMap;

public class UploadPresenter extends BasePresenter<IUpLoadView> {

    public void uploadFile(String dataType, final String category, File file) {
        view.loading(view.getStr(R.string.upload) + category, Color.GRAY);
        HashMap<String, String> params = new HashMap<>();
        params.put("dataType", dataType);
        params.put("category", category);
        params.put("dataId", UserInfo.getCache().getUser_id());
        uploadFile(Url.Common.Upload, params, file, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String content) {
                if (code == 200) {
                    try {
                        // Only the first element of the data array is read; its path and src reach
                        // the view together with the category, so the caller can tell which image
                        // finished.
                        json = json.getJSONArray("data").getJSONObject(0);
                        view.uploadSuccess(category, json.getString("path"), json.getString("src"));
                    } catch (Exception e) {
                        view.toast(R.string.toast_4);
                    }
                } else {
                    view.toast(content);
                }
            }

            @Override
            public void complete() {
                view.loadComplete();
            }
        });
    }

    public void saveIDCard(JSONObject params) {
        view.loading(view.getStr(R.string.loading_13), Color.GRAY);
        post(Url.Card.SaveID, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String content) {
                view.toast(content);
                if (code == 200) {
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
}
