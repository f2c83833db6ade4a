/*
 * Pages through the system notice list, 20 rows per request, using mPage and setData from
 * BaseListPresenter. refresh resets to page 1 and hands its results to setData with true; load
 * requests whatever page mPage holds and hands its results over with false.
 */
package com.elritra.superadvise.presenter.fragment.mine;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.mine.SystemNotice;
import com.elritra.superadvise.view.fragment.mine.ISystemNoticeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemNoticePresenter extends BaseListPresenter<SystemNotice, ISystemNoticeView> {

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        // mPage is read when the map is built, so refresh must reset it before calling paramsMap,
        // as it does.
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        return map;
    }

    /**
     * 刷新
     */
    public void refresh() {
        mPage = 1;
        refresh(Url.SystemNoticeList, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject object, int status, String msg) {
                if (status == 200) {
                    List<SystemNotice> data;
                    try {
                        data = object.getJSONArray("data").toJavaList(SystemNotice.class);
                    } catch (Exception e) {
                        // A missing or unparsable array becomes an empty list rather than an
                        // error, so setData still runs.
                        data = new ArrayList<>();
                    }
                    // mPage is set back to 1 before setData, whatever value it took while the
                    // request was in flight.
                    mPage = 1;
                    setData(true, data);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    /**
     * 加载
     */
    public void load() {
        // mPage is not changed here; the page sent is whatever mPage holds when load is called.
        load(Url.SystemNoticeList, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject object, int status, String msg) {
                if (status == 200) {
                    List<SystemNotice> data;
                    try {
                        data = object.getJSONArray("data").toJavaList(SystemNotice.class);
                    } catch (Exception e) {
                        data = new ArrayList<>();
                    }
                    setData(false, data);
                } else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }
}
