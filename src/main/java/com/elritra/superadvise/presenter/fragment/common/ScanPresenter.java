/*
 * Handles scanned batch numbers for goods records and goods management. The constructor takes the
 * store, and for nameType 10011 also earlier scan results, from the bundle. Any other code leaves
 * store null, and every request here reads store.getDepartment_id(). scanGoodsRecord submits a
 * scan and asks the view to generate a file when the count is 1. uploadFile uploads a file and
 * passes the returned src to saveSrc to store it against the batch. Both scan requests restart the
 * camera preview when they finish.
 */
package com.elritra.superadvise.presenter.fragment.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.cloud.goods.manage.GoodsEdit;
import com.elritra.superadvise.view.fragment.common.IScanView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class ScanPresenter extends BasePresenter<IScanView> {
    private Store store;
    /**
     * Earlier scan results, filled only for nameType 10011; getData creates and stores an empty
     * list on demand, so additions persist.
     */
    private List<String> data;

    public Store getStore() {
        return store;
    }

    public List<String> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public ScanPresenter(Bundle bundle, int nameType) {
        switch (nameType) {
            case 10009:
                store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
                break;
            case 10011:
                store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
                data = JSONArray.parseArray(bundle.getString("scan_result")).toJavaList(String.class);
                break;
        }
    }

    public void scanGoodsRecord(String batchNo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("batchNo", batchNo);
        map.put("storeId", store.getDepartment_id());
        map.put("type", "scan");
        // The loading dialog is hidden in complete, whatever the outcome.
        view.loading(view.getStr(R.string.loading_12), Color.GRAY);
        get(Url.GoodsRecord.Scan, map, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                // The message is shown before the code is checked, so it appears on success and
                // failure.
                view.toast(msg);
                if (code == 200) {
                    view.scanSuccess(new Intent());
                    // getIntValue reads a missing scanCount as 0; any count other than 1 skips
                    // file generation.
                    int scanCount = json.getJSONObject("data").getIntValue("scanCount");
                    if (scanCount == 1) {
                        view.generateFile(batchNo);
                    }
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
                // The preview restarts with no delay once the request ends, whether or not it
                // succeeded.
                view.restartPreviewAfterDelay(0L);
            }
        });
    }

    /**
     * Only a 200 reply leads to saveSrc with the first record's src; upload failures are not
     * reported here.
     */
    public void uploadFile(File saveFile, String batchNo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("dataType", "image");
        map.put("category", "shop_scan_goods");
        map.put("dataId", UserInfo.getCache().getUser_id());
        uploadFile(Url.Common.Upload, map, saveFile, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    JSONArray array = json.getJSONArray("data");
                    saveSrc(batchNo, array.getJSONObject(0).getString("src"));
                }
            }
        });
    }

    /**
     * Each callback is replaced with an empty body, so this request tells the user nothing about
     * its result or errors.
     */
    private void saveSrc(String batchNo, String src) {
        get(Url.GoodsRecord.SaveSrc
                , getHashMap("storeId", store.getDepartment_id(),
                        "batchNo", batchNo,
                        "src", src
                ), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
            }

            @Override
            public void http(int code) {
            }

            @Override
            public void fail(Call call, Exception e) {
            }
        });
    }

    /**
     * Sends the batch number under store_id, not the storeId key used by the record scan.
     */
    public void scanGoodsManage(String batchNo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("batchNo", batchNo);
        map.put("store_id", store.getDepartment_id());
        view.loading(view.getStr(R.string.loading_12), Color.GRAY);
        get(Url.GoodsEdit, map, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    GoodsEdit goodsEdit;
                    try {
                        goodsEdit = json.getJSONObject("data").toJavaObject(GoodsEdit.class);
                    } catch (Exception e) {
                        view.toast(msg);
                        return;
                    }
                    view.scanSuccess(goodsEdit);
                } else if (code == 301) {
                    // Code 301 passes the raw batch number instead of a GoodsEdit.
                    view.scanSuccess(batchNo);
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
                view.restartPreviewAfterDelay(0L);
            }
        });
    }
}
