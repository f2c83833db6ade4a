/*
 * Pages through SMS send records for the cached logged-in user, 20 per request. The filter is a
 * one-element SearchField list, userId with "eq" against the cached user id. It is serialized to a
 * JSON string and sent as a single query value. refresh sets the page to 1 and uses the refresh
 * path; load sends the current page down the load path.
 */
package com.elritra.superadvise.presenter.fragment.home.work.sms.manage;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.common.SearchField;
import com.elritra.superadvise.model.home.work.sms.manage.SMSSendRecord;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSSendRecordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SMSSendRecordPresenter extends BaseListPresenter<SMSSendRecord, ISMSSendRecordView> {

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        List<SearchField> searchFields = new ArrayList<>();
        // The user id is read from the cache on each request, so the filter follows whichever user
        // is cached at that moment.
        searchFields.add(new SearchField("userId", UserInfo.getCache().getUser_id(), "eq"));
        // The key is sent exactly as written. The value is one JSON array string, not separate
        // query parameters.
        map.put("searchFileds", JSONArray.toJSONString(searchFields));
        return map;
    }

    @Override
    public void refresh() {
        mPage = 1;
        refresh(Url.SMSSendRecord, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    List<SMSSendRecord> list;
                    try {
                        // Records sit under data.list, one level deeper than in the evaluation
                        // list. If either level is absent, this throws and the list falls back to
                        // empty.
                        list = object.getJSONObject("data").getJSONArray("list").toJavaList(SMSSendRecord.class);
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
        load(Url.SMSSendRecord, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    List<SMSSendRecord> list;
                    try {
                        list = object.getJSONObject("data").getJSONArray("list").toJavaList(SMSSendRecord.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    // Nothing in this class changes mPage after a load.
                    setData(false, list);
                } else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }
}
