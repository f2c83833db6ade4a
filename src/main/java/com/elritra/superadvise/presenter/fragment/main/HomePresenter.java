package com.elritra.superadvise.presenter.fragment.main;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.main.HomeGroup;
import com.elritra.superadvise.view.fragment.main.IHomeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class HomePresenter extends BasePresenter<IHomeView> {

    public void refresh() {
        HashMap<String, String> params = new HashMap<>();
        params.put("category", "isuper2");
        get(Url.HomeGroup, params, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    List<HomeGroup> list;
                    try {
                        // A missing or malformed data array throws here, and the catch swaps in an
                        // empty list so refreshSuccess is still called on a 200 response.
                        list = object.getJSONArray("data").toJavaList(HomeGroup.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    view.refreshSuccess(list);
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

    public void community(boolean showLoad) {
        // showLoad gates both this call and loadComplete below, so a silent refresh neither opens
        // nor closes the indicator.
        if (showLoad) view.loading(view.getStr(R.string.loading_4), Color.GRAY);
        get(Url.CommunityRemind, null, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                // The data array goes to the view unparsed, and non-200 codes are dropped without
                // any message.
                if (code == 200) view.refreshCommunity(object.getJSONArray("data"));
            }

            @Override
            public void complete() {
                super.complete();
                if (showLoad) view.loadComplete();
            }

            // 失败时不提示
            @Override
            public void fail(Call call, Exception e) {
            }

            // Overridden with an empty body, so the base callback's http handling does not run for
            // this request.
            @Override
            public void http(int code) {
            }
        });
    }

    public void message() {
        HashMap<String, String> params = new HashMap<>();
        // Page 1 with 3 rows, sorted by create_date descending, asks only for the three most
        // recent messages.
        params.put("page", "1");
        params.put("rows", "3");
        params.put("sort", "create_date");
        params.put("dir", "desc");
        view.loading(view.getStr(R.string.loading_4), Color.GRAY);
        get(Url.MessageRemind, params, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    view.refreshMessage(object.getJSONObject("data").getJSONArray("list"));
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }

            // 失败时不提示
            @Override
            public void fail(Call call, Exception e) {
            }

            @Override
            public void http(int code) {
            }
        });
    }

    /**
     * 扫一扫核销
     */
    public void scanWriteOff(String result) {
        // Returns before any request when no view is attached, since every later step calls into
        // view.
        if (view == null) return;
        JSONObject params = new JSONObject();
        params.put("code", result);
        view.loading(view.getStr(R.string.loading_17), Color.GRAY);
        post(Url.CloudOrder.ScanWriteOff, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                // The server message is shown for every code, success or not, before the order
                // lookup.
                view.toastAsyn(msg);
                if (code == 200) {
                    try {
                        // If data is absent, the chained access throws and the catch shows
                        // toast_13 instead of opening the order.
                        view.toCloudOrderDetail(object.getJSONObject("data").getString("orderNo"));
                    } catch (Exception e) {
                        view.toast(R.string.toast_13);
                    }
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
