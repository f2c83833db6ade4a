/*
 * Posts a caller-built JSON object either to the save endpoint or to the review endpoint, showing
 * a loading dialog first. On a 200 reply the matching success callback runs, then the server
 * message is toasted for any code, and complete() closes the dialog.
 */
package com.elritra.superadvise.presenter.fragment.home.base.consume.record;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.view.fragment.home.base.consume.record.IUploadView;

public class UploadPresenter extends BasePresenter<IUploadView> {

    // 保存
    public void save(JSONObject json) {

        view.loading(view.getStr(R.string.loading_13), Color.GRAY);

        post(Url.Consume.Save, json.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                // saveSuccess runs before the toast, and the message is shown whether or not the
                // save worked.
                if (code == 200) view.saveSuccess();
                view.toast(msg);
            }

            @Override
            public void complete() {
                view.loadComplete();
            }
        });
    }

    // 审核
    public void review(JSONObject json) {

        view.loading(view.getStr(R.string.loading_9), Color.GRAY);

        post(Url.Consume.Review, json.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                // Same order as save: reviewSuccess runs first, then the message is toasted for
                // any code.
                if (code == 200) view.reviewSuccess();
                view.toast(msg);
            }

            @Override
            public void complete() {
                view.loadComplete();
            }
        });
    }
}
