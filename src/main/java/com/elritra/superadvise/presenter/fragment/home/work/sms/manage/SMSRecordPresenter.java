/*
 * Pages through SMS recharge records for the view's date range, 20 rows per request. refresh goes
 * back to page 1, shows the summary count and total money at the top, and passes true to setData.
 * load requests the page held in the inherited mPage counter and passes false. Both build their
 * query with paramsMap, which reads the dates and mPage at the moment the request starts.
 */
package com.elritra.superadvise.presenter.fragment.home.work.sms.manage;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.home.work.sms.manage.SMSRecord;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSRecordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SMSRecordPresenter extends BaseListPresenter<SMSRecord, ISMSRecordView> {

    /**
     * A new map is built for each request, so the current mPage and dates are captured then; rows
     * is fixed at 20.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("startdate", view.startDate());
        params.put("enddate", view.endDate());
        params.put("page", String.valueOf(mPage));
        params.put("rows", String.valueOf(20));
        return params;
    }

    public void refresh() {
        // Reset before paramsMap runs so that this request asks for page 1.
        mPage = 1;
        refresh("https://gw.retail-api.example/base/appsms/getRechargeRecord", paramsMap(), new CallbackRefresh() {

            @Override
            public void todo(JSONObject json, int status, String info) {
                if (status == 200) {
                    JSONObject data = json.getJSONObject("data");
                    // The number and sumMoney figures come only from refresh; load leaves the top
                    // figures unchanged.
                    view.updateTop(data.getString("number"), data.getString("sumMoney"));
                    List<SMSRecord> records;

                    try {
                        // A missing rechargeRecords array is caught and replaced with an empty
                        // list, so setData still runs.
                        records = data.getJSONArray("rechargeRecords").toJavaList(SMSRecord.class);
                    } catch (Exception e) {
                        records = new ArrayList<>();
                    }

                    mPage = 1;
                    setData(true, records);
                } else {
                    view.toast(info);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        // Unlike refresh, this does not reset mPage, so it requests whatever page number earlier
        // calls left behind.
        load("https://gw.retail-api.example/base/appsms/getRechargeRecord", paramsMap(), new CallbackLoad() {

            @Override
            public void todo(JSONObject json, int status, String info) {
                if (status == 200) {
                    JSONObject data = json.getJSONObject("data");

                    List<SMSRecord> records;
                    try {
                        records = data.getJSONArray("rechargeRecords").toJavaList(SMSRecord.class);
                    } catch (Exception e) {
                        records = new ArrayList<>();
                    }

                    setData(false, records);
                } else {
                    // On error only the load-more footer fails; rows already shown stay in place.
                    view.toast(info);
                    view.loadMoreFail();
                }
            }
        });
    }
}
