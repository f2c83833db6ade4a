/*
 * Loads a store's transfer records page by page. The store is read once from the constructor
 * bundle, and each refresh or load builds its request from that store and the current page.
 * Replies are read from the list array inside the data object.
 */
package com.elritra.superadvise.presenter.fragment.home.work.transfer;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.work.transfer.TransferRecord;
import com.elritra.superadvise.view.fragment.home.work.transfer.ITransferRecordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Transfer records of the older record page (TransferRecordFragment), one row per transfer with its
 * member, friend and failed-friend counts, 20 a page.
 */
public class TransferRecordListPresenter extends BaseListPresenter<TransferRecord, ITransferRecordView> {

    private Store store;

    public TransferRecordListPresenter(Bundle bundle) {
        if (bundle != null) {
            // The store arrives as JSON text under the key store and is turned into a Store once;
            // all later requests use this copy.
            store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
        }
    }

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        // Page size is fixed at 20 here rather than taken from the base class's row count.
        map.put("rows", String.valueOf(20));
        map.put("departmentId", store.getDepartment_id());
        return map;
    }

    public void refresh() {
        mPage = 1;
        refresh(Url.Transfer.Record, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    setData(true, list(json));
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        load(Url.Transfer.Record, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    setData(false, list(json));
                } else {
                    // A failed load only reports the failure to the view; unlike refresh, no
                    // message is toasted.
                    view.loadMoreFail();
                }
            }
        });
    }

    private List<TransferRecord> list(JSONObject json) {
        try {
            // Any failure reading data.list, including a missing key, gives an empty list, so an
            // odd 200 reply shows as no records.
            return json.getJSONObject("data").getJSONArray("list").toJavaList(TransferRecord.class);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
