/*
 * Pages through SMS recharge records within a date range taken from the view, 20 per request.
 * paramsMap reads the dates and the current page on each call. refresh sets the page to 1, sends
 * the summary numbers to the view's top area, and sends the records down the refresh path. load
 * reads only the record array and sends it down the load path.
 */
package com.elritra.superadvise.presenter.fragment.home.work.sms.manage;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.work.sms.manage.SMSRechargeRecord;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSRechargeRecordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SMSRechargeRecordPresenter extends BaseListPresenter<SMSRechargeRecord, ISMSRechargeRecordView> {

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        // The dates are read fresh for each request, so changing the range and refreshing queries
        // the new range.
        map.put("startdate", view.startDate());
        map.put("enddate", view.endDate());
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        return map;
    }

    @Override
    public void refresh() {
        mPage = 1;
        refresh(Url.SMSRechargeRecord, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    List<SMSRechargeRecord> list;
                    try {
                        JSONObject data = object.getJSONObject("data");
                        // This is inside the try, before the list parse. With no data, neither the
                        // top nor the list is filled and the list becomes empty. With data present
                        // but rechargeRecords absent, the top is updated and the list is empty.
                        view.updateTop(data.getString("number"), data.getString("sumMoney"));
                        list = data.getJSONArray("rechargeRecords").toJavaList(SMSRechargeRecord.class);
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

    @Override
    public void load() {
        load(Url.SMSRechargeRecord, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    // Read outside the try. A null data object makes the getJSONArray call inside
                    // the try throw, which yields an empty list.
                    JSONObject data = object.getJSONObject("data");
                    List<SMSRechargeRecord> list;
                    try {
                        list = data.getJSONArray("rechargeRecords").toJavaList(SMSRechargeRecord.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    // The top summary is not touched when more pages load.
                    setData(false, list);
                } else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }
}
