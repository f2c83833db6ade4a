/*
 * Lists candidate SMS recipients from one endpoint for selection, 20 per page, wrapping each in an
 * SMSSelect with a checked flag. Ids saved under "ids" form the pre-selected set. The first time a
 * matching id arrives, its row is checked and the id is removed from mDefault, so later pages and
 * refreshes do not check it again. search, refresh and load share the same request and row
 * building; search also tags each request with a time, ignores replies to older searches, and
 * disables load-more while it runs. Rows are further filtered locally to those whose mobile
 * contains the search text.
 */
package com.elritra.superadvise.presenter.fragment.home.work.sms.manage;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.home.work.sms.manage.SMSObject;
import com.elritra.superadvise.model.home.work.sms.manage.SMSSelect;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISelectObjectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class SelectObjectPresenter extends BaseListPresenter<SMSSelect, ISelectObjectView> {

    /**
     * Ids still waiting to be pre-checked; never null after construction, and it shrinks as
     * matching rows arrive.
     */
    private List<String> mDefault;
    // Time of the latest search; responses of older searches are ignored
    private long mSearch;

    public SelectObjectPresenter(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mDefault = JSONArray.parseArray(savedInstanceState.getString("ids"), String.class);
        }

        // Falls back to an empty list when nothing was saved or the key held nothing, so the
        // matching loops need no null check.
        if (mDefault == null) {
            mDefault = new ArrayList<>();
        }
    }

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", view.getSearch());
        params.put("page", String.valueOf(mPage));
        params.put("rows", String.valueOf(20));
        return params;
    }

    /**
     * The caller must pass a value that grows with each search; the callback keeps its own copy.
     * For example, with searches at 100 and then 200, a late reply for 100 sees 100 < 200 and is
     * ignored.
     */
    public void search(long time) {
        mSearch = time;

        mPage = 1;

        // Load-more stays off until the latest search completes; only that search's complete turns
        // it back on.
        view.setEnableLoadMore(false);

        String link = "https://gw.retail-api.example/base/appsms/getUser4SmsRecycling";

        get(link, paramsMap(), new CallbackJson() {

            @Override
            public void fail(Call call, Exception e) {
                // Base failure handling runs for every search; only the view change is skipped for
                // an outdated one.
                super.fail(call, e);

                if (time < mSearch) {
                    return;
                }

                view.setEmptyErrorView();
            }

            @Override
            public void todo(JSONObject json, int status, String info) {
                if (time < mSearch) {
                    return;
                }

                if (status == 200) {
                    List<SMSSelect> records;

                    try {
                        // Here data is a plain array of recipients, with no total or wrapper
                        // object.
                        List<SMSObject> list = json.getJSONArray("data").toJavaList(SMSObject.class);
                        records = new ArrayList<>();
                        for (SMSObject data : list) {
                            boolean checked = false;
                            // The id is removed and the loop breaks at once, so iteration never
                            // continues after the list changes. For example, with mDefault [a, b]
                            // and rows a and c, row a is checked, c is not, and mDefault becomes
                            // [b].
                            for (String recordId : mDefault) {
                                if (recordId.equals(data.getId())) {
                                    mDefault.remove(recordId);
                                    checked = true;
                                    break;
                                }
                            }

                            // The id has already been taken from mDefault before this filter runs,
                            // so a row dropped here will not be checked later either. An empty
                            // search text keeps every row, since every string contains "".
                            if (data.getMobile().contains(view.getSearch())) {
                                records.add(new SMSSelect(checked, data));
                            }
                        }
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

            @Override
            public void http(int status) {
                // A 401 leaves the view unchanged, and any other HTTP status shows the error view.
                // This runs without the outdated-search check, so it applies to every search's
                // reply.
                super.http(status);

                if (status != 401) {
                    view.setEmptyErrorView();
                }
            }

            @Override
            public void complete() {
                super.complete();

                // For an outdated search, load-more stays disabled and the refresh indicator is
                // left running; the newer search's complete restores both.
                if (time < mSearch) {
                    return;
                }

                view.setEnableLoadMore(true);

                view.refreshComplete();
            }
        });
    }

    /**
     * Builds rows and replaces the list the same way as search, but without the time check or the
     * load-more toggle.
     */
    public void refresh() {
        mPage = 1;

        String link = "https://gw.retail-api.example/base/appsms/getUser4SmsRecycling";

        refresh(link, paramsMap(), new CallbackRefresh() {

            @Override
            public void todo(JSONObject json, int status, String info) {
                if (status == 200) {
                    List<SMSSelect> records;

                    try {
                        List<SMSObject> list = json.getJSONArray("data").toJavaList(SMSObject.class);
                        records = new ArrayList<>();
                        for (SMSObject data : list) {
                            boolean checked = false;

                            for (String recordId : mDefault) {
                                if (recordId.equals(data.getId())) {
                                    mDefault.remove(recordId);
                                    checked = true;
                                    break;
                                }
                            }

                            if (data.getMobile().contains(view.getSearch())) {
                                records.add(new SMSSelect(checked, data));
                            }
                        }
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

    /**
     * Uses the current mPage without resetting it and appends. Rows are built the same way, so ids
     * still in mDefault can be checked on later pages.
     */
    public void load() {
        String link = "https://gw.retail-api.example/base/appsms/getUser4SmsRecycling";

        load(link, paramsMap(), new CallbackLoad() {

            @Override
            public void todo(JSONObject json, int status, String info) {
                if (status == 200) {
                    List<SMSSelect> records;

                    try {
                        List<SMSObject> list = json.getJSONArray("data").toJavaList(SMSObject.class);
                        records = new ArrayList<>();
                        for (SMSObject data : list) {
                            boolean checked = false;

                            for (String recordId : mDefault) {
                                if (recordId.equals(data.getId())) {
                                    mDefault.remove(recordId);
                                    checked = true;
                                    break;
                                }
                            }

                            if (data.getMobile().contains(view.getSearch())) {
                                records.add(new SMSSelect(checked, data));
                            }
                        }
                    } catch (Exception e) {
                        records = new ArrayList<>();
                    }

                    setData(false, records);
                } else {
                    view.toast(info);
                    view.loadMoreFail();
                }
            }
        });
    }
}
