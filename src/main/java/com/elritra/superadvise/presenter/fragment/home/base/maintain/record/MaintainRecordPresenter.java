/*
 * Loads pages of Maintain records from Url.MaintainList, 20 rows at a time with type fixed at 1.
 * refresh resets mPage to 1 before building its query, load sends the page BaseListPresenter
 * currently holds, and both map the data array onto Maintain objects.
 */
package com.elritra.superadvise.presenter.fragment.home.base.maintain.record;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.base.maintain.record.Maintain;
import com.elritra.superadvise.view.fragment.home.base.maintain.record.IMaintainRecordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaintainRecordPresenter extends BaseListPresenter<Maintain, IMaintainRecordView> {
    /**
     * Built anew for each request, so the page sent is mPage at that moment.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        map.put("type", String.valueOf(1));
        return map;
    }

    @Override
    public void refresh() {
        // Set before paramsMap() so page 1 is requested, and set again once results arrive.
        mPage = 1;
        refresh(Url.MaintainList, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject result, int errorCode, String error) {
                if (errorCode == 200) {
                    List<Maintain> list;
                    try {
                        // A missing data key or rows that do not map to Maintain throw and are
                        // caught, so setData still runs with an empty list.
                        list = result.getJSONArray("data").toJavaList(Maintain.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    mPage = 1;
                    setData(true, list);
                } else {
                    // On failure setData is not called; refresh shows the empty view, while load
                    // calls loadMoreFail instead.
                    view.toast(error);
                    view.setEmptyDataView();
                }
            }
        });
    }

    @Override
    public void load() {
        load(Url.MaintainList, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject result, int errorCode, String error) {
                if (errorCode == 200) {
                    List<Maintain> list;
                    try {
                        list = result.getJSONArray("data").toJavaList(Maintain.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    setData(false, list);
                } else {
                    view.toast(error);
                    view.loadMoreFail();
                }
            }
        });
    }
}
