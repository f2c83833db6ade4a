package com.elritra.superadvise.presenter.fragment.mine.setting.store;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.view.fragment.mine.seting.store.IStoreSettingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 门店设置 业务处理
 */
public class StoreSettingPresenter extends BaseListPresenter<Store, IStoreSettingView> {

    /**
     * 刷新数据
     */
    public void refresh() {
        HashMap<String, String> params = new HashMap<>();
        // Sent on every refresh with the fixed value "false".
        params.put("useRedis", "false");
        refresh(Url.StoreAddressList, params, new CallbackRefresh() {
            @Override
            public void todo(JSONObject result, int code, String msg) {
                if (code == 200) {
                    List<Store> list = null;
                    try {
                        // noinspection ConstantConditions
                        JSONArray array = result.getJSONArray("data");
                        list = new ArrayList<>();
                        // A store is kept when the search text is empty, or when its store code or
                        // department code contains the text. E.g. search "12" keeps a store coded
                        // "A123" and drops one whose codes are "B45" and "D67". The search text is
                        // read again for each item.
                        for (Store item : array.toJavaList(Store.class)) {
                            if (TextUtils.isEmpty(view.getSearch())) {
                                list.add(item);
                            } else if (!TextUtils.isEmpty(item.getStore_code()) && item.getStore_code().contains(view.getSearch())) {
                                list.add(item);
                            } else if (!TextUtils.isEmpty(item.getDepartment_code()) && item.getDepartment_code().contains(view.getSearch())) {
                                list.add(item);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure passes null on to setData and from there to setNewData.
                        list = null;
                    }
                    setData(true, list);
                } else {
                    // A non-200 reply only shows the message; the shown list is not replaced.
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                // Only stops the refresh indicator.
                view.refreshComplete();
            }
        });
    }

    public void load() {
        view.loadMoreEnd(false);
    }

    @Override
    protected void setData(boolean loadData, List<Store> data) {
        view.setNewData(data);
        view.loadMoreEnd(false);
    }

    /**
     * 更改 配送类型
     */
    public void updateDelivery(final String deptId, final String before, final String after) {
        // The request carries only deptId and the new type; before is not sent and is only passed
        // back to the view.
        HashMap<String, String> params = new HashMap<>();
        params.put("deptId", deptId);
        params.put("type", after);
        view.loading(view.getStr(R.string.loading_6), Color.GRAY);
        get(Url.UpdateDeliveryType, params, new CallbackJson() {
            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.updateDeliveryResult(deptId, before, after, false);
            }

            @Override
            public void todo(JSONObject result, int code, String msg) {
                view.toast(msg);
                // The message is shown for any code; the update counts as done only for code 200.
                view.updateDeliveryResult(deptId, before, after, code == 200);
            }

            @Override
            public void http(int code) {
                super.http(code);
                // After the inherited handling, an HTTP status report also counts as not updated.
                view.updateDeliveryResult(deptId, before, after, false);
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    /**
     * 更改 门店参数
     */
    public void updateParams(final String deptId, final String before, final String after, final String key) {
        // The changed field goes under the key the caller names, so one method serves any store
        // parameter; e.g. key "k" with after "1" posts {"departmentId": deptId, "k": "1"}.
        JSONObject params = new JSONObject();
        params.put("departmentId", deptId);
        params.put(key, after);
        view.loading(view.getStr(R.string.loading_6), Color.GRAY);
        post(Url.UpdateParams, params.toJSONString(), new CallbackJson() {
            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.updateParamsResult(deptId, before, after, key, false);
            }

            @Override
            public void todo(JSONObject result, int code, String msg) {
                view.toast(msg);
                // The key is passed back with the result, so the view receives the field name
                // along with the before and after values.
                view.updateParamsResult(deptId, before, after, key, code == 200);
            }

            @Override
            public void http(int code) {
                super.http(code);
                view.updateParamsResult(deptId, before, after, key, false);
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
