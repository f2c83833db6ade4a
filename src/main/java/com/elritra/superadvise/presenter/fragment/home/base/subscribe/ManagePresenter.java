/*
 * Presenter for single actions on reservations and advisers: starting a chat, viewing a review,
 * confirming completion and cancelling. The store is decoded from JSON in the constructor and read
 * back through getStore. Each action opens a loading view and sends one request. It then hands the
 * parsed result or the server message to the view and closes the loading view in complete. Nothing
 * here reloads data; the view learns of success through its own callbacks.
 */
package com.elritra.superadvise.presenter.fragment.home.base.subscribe;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.chat.Conversation;
import com.elritra.superadvise.model.home.base.subscribe.EvaluationDetail;
import com.elritra.superadvise.view.fragment.home.base.subscribe.IManageView;

import java.util.HashMap;

public class ManagePresenter extends BasePresenter<IManageView> {

    public Store getStore() {
        return store;
    }

    private Store store;

    public ManagePresenter(Bundle bundle){
        // A null bundle leaves store null, so getStore returns null.
        if (bundle!=null)
            store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
    }

    public void requestChat(String adviseId){
        view.loading("\u53d1\u8d77\u4f1a\u8bdd",0xFF888888);
        // The path carries the cached unionid and the adviser id, and the body is an empty JSON
        // object.
        post("https://gw.store-service.example/m/MiniProgram/Getchat/" + UserInfo.getCache().getUnionid() + "/" + adviseId, new JSONObject().toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code==200) {
                    // The data object is turned into a Conversation by parse2 and passed to
                    // toChat; on other codes only the message is shown.
                    Conversation conversation = Conversation.parse2(jsonObject.getJSONObject("data"));
                    view.toChat(conversation);
                }else {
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

    public void seeEvaluate(String id){
        HashMap<String, String> params = new HashMap<>();
        params.put("reservationId", id);
        view.loading("\u83b7\u53d6\u8bc4\u4ef7",0xFF888888);
        get("https://gw.store-service.example/shop/reservation/viewReviews4User", params, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code==200) {
                    EvaluationDetail evaluationDetail = jsonObject.getJSONObject("data").toJavaObject(EvaluationDetail.class);
                    view.evaluate(evaluationDetail);

                }else {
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

    public void confirmCompleted(final String id) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("reservationId",id);
        view.loading("\u786e\u8ba4\u5b8c\u6210",0xFF888888);
        post("https://gw.store-service.example/shop/reservation/userConfirmCompleted", jsonObject.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                // The message is shown for any code, before the success callback.
                view.toast(msg);
                if (code==200) {
                    view.confirmCompleted();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void cancel(final String id) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("reservationId",id);
        view.loading("\u6b63\u5728\u53d6\u6d88",0xFF888888);
        // Sends the same body shape as confirmCompleted to a different endpoint; view.cancel runs
        // only on code 200.
        post("https://gw.store-service.example/shop/reservation/memberNotArrive", jsonObject.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                view.toast(msg);
                if (code==200) {
                    view.cancel();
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
