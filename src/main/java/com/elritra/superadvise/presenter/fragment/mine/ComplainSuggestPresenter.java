/*
 * Backs a complaint and suggestion form. It uploads picked image files, reports their server URLs
 * back to the view, removes images locally, and posts the finished form. Uploads are tagged with
 * dataType "complaint", a fixed category and the cached user's id as dataId. Each request shows a
 * loading view that its complete callback closes.
 */
package com.elritra.superadvise.presenter.fragment.mine;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.view.fragment.mine.IComplainSuggestView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ComplainSuggestPresenter extends BasePresenter<IComplainSuggestView> {

    /**
     * 批量图片上传
     *
     * @param files
     */
    public void uploadFiles(List<File> files) {
        view.loading(view.getStr(R.string.loading_7), Color.GRAY);
        HashMap<String, String> params = new HashMap<>();
        params.put("dataType", "complaint");
        params.put("category", "投诉和建议");
        params.put("dataId", UserInfo.getCache().getUser_id());
        uploadFiles(Url.Common.Upload, params, files, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int status, String msg) {
                if (status == 200) {
                    try {
                        List<ImageData> data = new ArrayList<>();
                        ImageData imageData;
                        // Each element of the response's "data" array becomes one ImageData whose
                        // url is that element's "src"; no other field is set. A missing array or
                        // element throws, so the whole batch ends in a toast and nothing reaches
                        // uploadSuccess.
                        for (int i = 0; i < object.getJSONArray("data").size(); i++) {
                            imageData = new ImageData();
                            imageData.setUrl(object.getJSONArray("data").getJSONObject(i).getString("src"));
                            data.add(imageData);
                        }
                        view.uploadSuccess(data);
                    } catch (Exception e) {
                        view.toast(R.string.toast_4);
                    }
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                view.loadComplete();
            }
        });
    }

    /**
     * No request is made; deleting only tells the view to drop the image.
     */
    public void delete(ImageData data) {
        view.deleteSuccess(data);
    }

    /**
     * 提交
     *
     * @param params
     */
    public void submit(JSONObject params) {

        view.loading(view.getStr(R.string.loading_10), Color.GRAY);

        // params is sent unchanged as the JSON body, so the caller builds every field of the form.
        post(Url.Mine.ComplainSuggetSubmit, params.toJSONString(), new CallbackJson() {

            @Override
            public void todo(JSONObject object, int status, String msg) {
                if (status == 200) {
                    view.submitSuccess();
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
}
