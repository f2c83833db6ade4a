/*
 * Pages through the goods records of one store in two list modes, registers a scanned or typed
 * batch code, and downloads a date's records as an xlsx file. The view picks the mode through
 * isList1, which selects both the endpoint and whether companyNo joins the query. The view also
 * supplies the store whose department id goes into every request. Records are kept as raw
 * JSONObject items rather than a model class. A successful scan clears the input and reloads the
 * list from page one.
 */
package com.elritra.superadvise.presenter.fragment.home.work.goods.record;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.okhttp.CallBackUtil;
import com.elritra.superadvise.view.fragment.home.work.goods.record.IGoodsRecordView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class GoodsRecordPresenter extends BaseListPresenter<JSONObject, IGoodsRecordView> {

    /**
     * List1 when isList1 is true, otherwise List2; refresh and load both call this, so switching
     * the mode and then refreshing changes the endpoint.
     */
    private String getUrl() {
        if (view.isList1()) {
            return Url.GoodsRecord.List1;
        } else {
            return Url.GoodsRecord.List2;
        }
    }

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        map.put("storeId", view.getStore().getDepartment_id());
        // companyNo is sent only in the second mode.
        if (!view.isList1()) {
            map.put("companyNo", view.getCompanyNo());
        }
        return map;
    }

    public void refresh() {
        // Reset before paramsMap runs, so the request asks for page 1.
        mPage = 1;
        refresh(getUrl(), paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<JSONObject> list = null;
                    try {
                        list = data.getJSONArray("data").toJavaList(JSONObject.class);
                    } catch (Exception e) {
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
        load(getUrl(), paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<JSONObject> list = null;
                    try {
                        list = data.getJSONArray("data").toJavaList(JSONObject.class);
                    } catch (Exception e) {
                    }
                    setData(false, list);
                } else {
                    view.toast(msg);
                    // A failed page shows a toast and then calls loadMoreComplete.
                    view.loadMoreComplete();
                }
            }
        });
    }

    public void scan(String code) {
        // Empty input stops here with a prompt, and no request is sent.
        if (StringUtil.isEmpty(code)) {
            view.toast("请输入商品条码");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("batchNo", code);
        map.put("storeId", view.getStore().getDepartment_id());
        // type is fixed to input for every scan request.
        map.put("type", "input");

        view.loading(view.getStr(R.string.loading_12), -7829368);
        get(Url.GoodsRecord.Scan, map, new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                // The view is checked before use, because this callback runs only after the
                // request returns.
                if (view != null) {
                    view.toast(msg);
                    if (code == 200) {
                        view.clearInput();
                        view.scanSuccess();
                        // After a 200, the input is cleared and the list is reloaded from page 1.
                        refresh();
                    }
                }
            }

            @Override
            public void complete() {
                view.loadComplete();
            }
        });
    }

    public void download(Context context, String dateStr) {
        view.loading("下载中", -7829368);
        HashMap<String, String> map = new HashMap<>();
        map.put("dateStr", dateStr);
        map.put("storeId", view.getStore().getDepartment_id());
        // The current time in milliseconds ends the name, so two downloads for the same dateStr
        // get different file names; the .xlsx extension matches the MIME type passed below.
        String fileName = "示例品牌_货品记录_" + dateStr + "_" + System.currentTimeMillis() + ".xlsx";
        downloadFile(Url.GoodsRecord.Download, map, new CallBackUtil.CallBackFile2
                (context, fileName, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") {
            @Override
            public void onFailure(Call call, Exception e) {
                // Failures go to responseError, the same handler used outside this callback.
                responseError(call, e);
            }

            @Override
            public void onResponse(String msg) {
                view.toast(msg);
            }

            @Override
            public void onComplete() {
                // Ends the loading state started at the top of download.
                view.loadComplete();
            }

            @Override
            public void http401(int code) {

            }
        });
    }
}
