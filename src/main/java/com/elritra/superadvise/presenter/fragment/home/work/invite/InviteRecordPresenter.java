/*
 * Pages invite records from InviteRecord across four tabs picked by view.getCheckID(): R.id.run1,
 * R.id.run2, R.id.run3, and any other id. Each tab sends view.getType() and keeps its own page
 * counter, so switching tabs keeps paging. After a successful refresh, a counter holds 2. Each
 * successful load sends the counter and then increments it, and a failed load leaves it unchanged.
 */
package com.elritra.superadvise.presenter.fragment.home.work.invite;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.work.invite.InviteRecord;
import com.elritra.superadvise.view.fragment.home.work.invite.IInviteRecordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public class InviteRecordPresenter extends BaseListPresenter<InviteRecord, IInviteRecordView> {

    /**
     * Per-tab page counters, 0 until first refresh. pageOther serves every id that is not one of
     * the three run ids.
     */
    private int pageRun1;
    private int pageRun2;
    private int pageRun3;
    private int pageOther;

    private int getPage(int id) {
        if (id == R.id.run2) {
            return pageRun2;
        } else if (id == R.id.run1) {
            return pageRun1;
        } else if (id == R.id.run3) {
            return pageRun3;
        }
        return pageOther;
    }

    private void setPage(int id, boolean refresh) {
        if (id == R.id.run2) {
            if (refresh) {
                pageRun2 = 1;
            } else {
                pageRun2++;
            }
        } else if (id == R.id.run1) {
            if (refresh) {
                pageRun1 = 1;
            } else {
                pageRun1++;
            }
        } else if (id == R.id.run3) {
            if (refresh) {
                pageRun3 = 1;
            } else {
                pageRun3++;
            }
        } else {
            if (refresh) {
                pageOther = 1;
            } else {
                pageOther++;
            }
        }
    }

    private HashMap<String, String> paramsMap(int id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(getPage(id)));
        params.put("rows", String.valueOf(20));
        // Type comes from the view on each call, so the same page counter can be sent with a
        // different type.
        params.put("type", view.getType());
        return params;
    }

    public void refresh() {
        // Captured so that the reply updates the tab that made the request.
        int id = view.getCheckID();
        setPage(id, true);
        refresh(Url.InviteRecord, paramsMap(id), new CallbackRefresh() {
            @Override
            public void todo(JSONObject json, int code, String message) {
                if (code == 200) {
                    List<InviteRecord> list;
                    try {
                        list = json.getJSONArray("data").toJavaList(InviteRecord.class);
                    } catch (Exception ignore) {
                        list = new ArrayList<>();
                    }
                    // Reset and then increment, so the next load asks for page 2.
                    setPage(id, true);
                    setPage(id, false);
                    view.setCurrent(id);
                    setData(true, list);
                } else {
                    view.toast(message);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        int id = view.getCheckID();
        load(Url.InviteRecord, paramsMap(id), new CallbackLoad() {
            @Override
            public void todo(JSONObject json, int code, String message) {
                if (code == 200) {
                    List<InviteRecord> list;
                    try {
                        list = json.getJSONArray("data").toJavaList(InviteRecord.class);
                    } catch (Exception ignore) {
                        list = new ArrayList<>();
                    }
                    // Counter advances only on success, so a failed page can be retried with the
                    // same number.
                    setPage(id, false);
                    setData(false, list);
                } else {
                    view.toast(message);
                    view.loadMoreFail();
                }
            }
        });
    }
}
