/*
 * Uploads a photo as a consume-record gallery image tagged with the current user's id and a
 * watermark type. A loading dialog is shown before the request and hidden in complete. On success
 * only the first record of the returned data array goes to the view.
 */
package com.elritra.superadvise.presenter.fragment.common;

import android.graphics.Color;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.view.fragment.common.ICameraView;

import java.io.File;
import java.util.HashMap;

public class CameraPresenter extends BasePresenter<ICameraView> {
    public void upload(File file) {
        view.loading("上传中", Color.GRAY);
        HashMap<String, String> map = new HashMap<>();
        map.put("dataType", "consume_record_gallery");
        map.put("category", "consume_record_gallery");
        map.put("dataId", UserInfo.getCache().getUser_id());
        map.put("watermarkType", "消费记录");
        uploadFile(Url.Common.Upload, map, file, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    // The server replies with an array of uploaded records; only element 0 is
                    // forwarded.
                    JSONArray array = json.getJSONArray("data");
                    view.uploadSuccess(array.getJSONObject(0));
                }
                // The message is shown for success and failure alike.
                view.toast(msg);
            }

            @Override
            public void complete() {
                view.loadComplete();
            }
        });
    }
}
