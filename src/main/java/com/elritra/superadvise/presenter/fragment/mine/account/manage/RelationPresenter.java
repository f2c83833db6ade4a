/*
 * Lists the company accounts that a store can be linked to, and sends the link request. The store
 * comes from the bundle's "store" JSON. refresh fetches the whole account list in one request, and
 * relate adds that store to the caller's request body before posting it.
 */
package com.elritra.superadvise.presenter.fragment.mine.account.manage;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.mine.account.manage.RelateAccount;
import com.elritra.superadvise.model.mine.account.manage.RelateStore;
import com.elritra.superadvise.view.fragment.mine.account.manage.IRelationView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RelationPresenter extends BaseListPresenter<RelateAccount, IRelationView> {

    private RelateStore store;

    public RelationPresenter(Bundle bundle) {
        if (bundle != null) {
            store = JSONObject.parseObject(bundle.getString("store"), RelateStore.class);
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Load-more is off while the list reloads and turned back on in complete, followed by
        // loadMoreEnd, since this request carries no page parameter.
        view.setEnableLoadMore(false);
        get(Url.JmsStoreManage.CompanyList, null, new CallbackJson() {

            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.setEmptyErrorView();
            }

            @Override
            public void todo(JSONObject object, int status, String msg) {
                if (status == 200) {
                    List<RelateAccount> data;
                    try {
                        data = object.getJSONArray("data").toJavaList(RelateAccount.class);
                    } catch (Exception e) {
                        // A missing or unparsable "data" array shows an empty list instead of
                        // failing.
                        data = new ArrayList<>();
                    }
                    view.setNewData(data);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }

            @Override
            public void http(int code) {
                super.http(code);
                // A 401 is left to super.http; any other HTTP error code shows the error view.
                if (code != 401) view.setEmptyErrorView();
            }

            @Override
            public void complete() {
                super.complete();
                view.setEnableLoadMore(true);
                view.loadMoreEnd(false);
                view.refreshComplete();
            }
        });
    }

    /**
     * 关联关系
     */
    public void relate(JSONObject object) {
        // this.store must be set, so the presenter needs a bundle holding "store"; the local store
        // is a separate JSON object built from it. storeInfoList always holds exactly one entry,
        // made from that store's id, code and department code.
        List<JSONObject> storeInfoList = new ArrayList<>();
        JSONObject store = new JSONObject();
        store.put("store_id", this.store.getStoreId());
        store.put("store_code", this.store.getStoreCode());
        store.put("department_code", this.store.getDepartmentCode());
        storeInfoList.add(store);
        // This replaces any storeInfoList the caller had already put in object.
        object.put("storeInfoList", storeInfoList);

        view.loading(view.getStr(R.string.company_account_12), Color.GRAY);
        post(Url.JmsStoreManage.Relate, object.toJSONString(), new CallbackJson() {

            @Override
            public void todo(JSONObject object, int status, String msg) {
                // The server's message is toasted for every status; relateSuccess follows only on
                // 200.
                view.toast(msg);
                if (status == 200) view.relateSuccess();
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
