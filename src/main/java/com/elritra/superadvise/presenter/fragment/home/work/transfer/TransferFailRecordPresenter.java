/*
 * Pages through the failed entries of one transfer record. The record arrives as a JSON string in
 * the Bundle and is parsed once; paramsMap() builds each request from it and the inherited page
 * counter. refresh() resets to page 1 and passes the parsed list to setData with true, while
 * load() requests the current page and passes false. On a non-200 code, refresh shows a toast and
 * the empty view, and load reports loadMoreFail.
 */
package com.elritra.superadvise.presenter.fragment.home.work.transfer;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.home.work.transfer.TransferFailRecord;
import com.elritra.superadvise.model.home.work.transfer.TransferRecord;
import com.elritra.superadvise.view.fragment.home.work.transfer.ITransferFailRecordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransferFailRecordPresenter extends BaseListPresenter<TransferFailRecord, ITransferFailRecordView> {

    /**
     * Must be non-null before refresh() or load(), because paramsMap() reads its id.
     */
    private TransferRecord record;

    public TransferFailRecordPresenter(Bundle bundle) {
        if (bundle != null) {
            String str = bundle.getString("friend_fail_record");
            record = JSONObject.parseObject(str, TransferRecord.class);
        }
    }

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("page", String.valueOf(mPage));
        // Page size is fixed at 20; after refresh the request is page=1, rows=20,
        // transferinfo_id=the record's id.
        stringStringHashMap.put("rows", String.valueOf(20));
        stringStringHashMap.put("transferinfo_id", record.getId());
        return stringStringHashMap;
    }

    public void refresh() {
        // Reset before paramsMap() runs, so the request asks for page 1 whatever page was loaded
        // last.
        mPage = 1;
        refresh("https://api.example/base/transfer/getFailedTransferRecords", paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    List<TransferFailRecord> list;
                    try {
                        // Missing data or list nodes fall back to an empty list instead of the
                        // error branch.
                        JSONArray array = jsonObject.getJSONObject("data").getJSONArray("list");
                        list = array.toJavaList(TransferFailRecord.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    mPage = 1;
                    setData(true, list);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        load("https://api.example/base/transfer/getFailedTransferRecords", paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    List<TransferFailRecord> list;
                    try {
                        JSONArray array = jsonObject.getJSONObject("data").getJSONArray("list");
                        list = array.toJavaList(TransferFailRecord.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    setData(false, list);
                } else {
                    view.loadMoreFail();
                }
            }
        });
    }

}
