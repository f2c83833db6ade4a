/*
 * Loads invite records of type 0 from InviteRecord, 20 rows per page, into the list managed by
 * BaseListPresenter. refresh forces page 1 and replaces the list. load sends mPage as it currently
 * stands and passes false to setData. This class only ever sets mPage to 1.
 */
package com.elritra.superadvise.presenter.fragment.home.work.invite;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.work.invite.InviteRecord;
import com.elritra.superadvise.view.fragment.home.work.invite.IInviteView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvitePresenter extends BaseListPresenter<InviteRecord, IInviteView> {

    /**
     * Reads mPage when called, so the page sent is the value at request time.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(mPage));
        params.put("rows", String.valueOf(20));
        params.put("type", "0");
        return params;
    }

    public void refresh() {
        // Reset before paramsMap so that the request asks for page 1.
        mPage = 1;
        refresh(Url.InviteRecord, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject json, int code, String message) {
                if (code == 200) {
                    List<InviteRecord> data;
                    try {
                        // A missing or malformed data array becomes an empty list, and setData
                        // still runs as for any page.
                        data = json.getJSONArray("data").toJavaList(InviteRecord.class);
                    } catch (Exception ex) {
                        data = new ArrayList<>();
                    }
                    // Set again on success, so the counter is 1 after the list is replaced.
                    mPage = 1;
                    setData(true, data);
                } else {
                    view.toast(message);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        load(Url.InviteRecord, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject json, int code, String message) {
                if (code == 200) {
                    List<InviteRecord> data;
                    try {
                        data = json.getJSONArray("data").toJavaList(InviteRecord.class);
                    } catch (Exception ex) {
                        data = new ArrayList<>();
                    }
                    setData(false, data);
                } else {
                    view.toast(message);
                    // A non-200 reply on load keeps the existing list and signals the failed page
                    // through loadMoreFail.
                    view.loadMoreFail();
                }
            }
        });
    }
}
