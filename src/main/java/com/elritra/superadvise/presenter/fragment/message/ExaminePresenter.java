package com.elritra.superadvise.presenter.fragment.message;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.message.Message;
import com.elritra.superadvise.view.fragment.message.IExamineView;

public class ExaminePresenter extends BasePresenter<IExamineView> {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public ExaminePresenter(Bundle bundle) {
        if (bundle != null) {
            message = JSONObject.parseObject(bundle.getString("message"), Message.class);
        }
    }

    private String url() {
        return message.isIntegral() ? Url.Message.ExamineIntegral : Url.Message.ExamineSMS;
    }

    public void examine(String todo, String reasons) {
        JSONObject object = new JSONObject();
        object.put("id", message.getId());
        object.put("reasons", reasons);
        object.put("todo", todo);

        view.loading(view.getStr(R.string.loading_9), Color.GRAY);
        post(url(), object.toJSONString(), new CallbackJson() {

            @Override
            public void todo(JSONObject object, int status, String msg) {
                // The server's message is toasted for every status; success is signalled only on
                // 200.
                view.toast(msg);
                if (status == 200) {
                    view.success();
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
