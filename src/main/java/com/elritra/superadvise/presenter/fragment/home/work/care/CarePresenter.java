/*
 * Loads the paged list of care records, 20 rows per page with type 0. refresh resets the inherited
 * page counter to 1 and replaces the list. load requests whatever page the counter holds and hands
 * the rows to setData with false. Nothing in this class increments mPage after a load.
 */
package com.elritra.superadvise.presenter.fragment.home.work.care;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.work.care.CareRecord;
import com.elritra.superadvise.view.fragment.home.work.care.ICareView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarePresenter extends BaseListPresenter<CareRecord, ICareView> {
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("page", String.valueOf(mPage));
        hashMap.put("rows", String.valueOf(20));
        hashMap.put("type", "0");
        return hashMap;
    }

    public void refresh() {
        mPage = 1;
        refresh(Url.CareRecord, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<CareRecord> list = null;
                    try {
                        // A missing or malformed data array becomes an empty list instead of an
                        // error, so a bad reply shows as an empty page.
                        list = json.getJSONArray("data").toJavaList(CareRecord.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    // The counter is set to 1 again when the reply arrives, so it is 1 when the
                    // list is replaced.
                    mPage = 1;
                    setData(true, list);
                } else {
                    view.toast(msg);
                    // On a non-200 reply the message is shown and the list area switches to its
                    // empty view.
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        load(Url.CareRecord, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<CareRecord> list = null;
                    try {
                        list = json.getJSONArray("data").toJavaList(CareRecord.class);
                    } catch (Exception e) {
                        // A malformed page appends nothing instead of failing the load.
                        list = new ArrayList<>();
                    }
                    setData(false, list);
                } else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }
}
