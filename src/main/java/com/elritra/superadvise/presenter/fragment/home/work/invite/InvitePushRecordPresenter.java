/*
 * Pages push records for one invite across three tabs, chosen by view.checkID(): R.id.member,
 * R.id.wechat and R.id.sms, each with its own URL and page counter. Tabs keep separate paging.
 * After a successful refresh, a tab's counter holds 2, the next page to fetch. load requests that
 * page and increments the counter only on success. For example, refresh sends page 1 and leaves 2;
 * load sends 2 and leaves 3. A failed load leaves the counter unchanged, so a retry asks for the
 * same page.
 */
package com.elritra.superadvise.presenter.fragment.home.work.invite;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.work.invite.InvitePushRecord;
import com.elritra.superadvise.view.fragment.home.work.invite.IInvitePushRecordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public class InvitePushRecordPresenter extends BaseListPresenter<InvitePushRecord, IInvitePushRecordView> {
    /**
     * Invite id from the Bundle key "invite_id", sent as "id". It is null when no Bundle is given.
     */
    private String id;

    /**
     * Per-tab page counters. Each starts at 0 until that tab is first refreshed.
     */
    private int pageMember;
    private int pageWeChat;
    private int pageSMS;

    public InvitePushRecordPresenter(Bundle data) {
        if (data != null) {
            id = data.getString("invite_id");
        }
    }

    /**
     * Reads the checked id on its own. An unknown id falls back to the member URL.
     */
    private String url() {
        if (view.checkID() == R.id.member) {
            return Url.InviteRecordMemberPushRecord;
        } else if (view.checkID() == R.id.wechat) {
            return Url.InviteRecordWeChatPushRecord;
        } else if (view.checkID() == R.id.sms) {
            return Url.InviteRecordSMSPushRecord;
        }
        return Url.InviteRecordMemberPushRecord;
    }

    /**
     * Unknown ids use the member counter, matching the fallback in url().
     */
    private int getPage(int id) {
        if (id == R.id.wechat) {
            return pageWeChat;
        } else if (id == R.id.sms) {
            return pageSMS;
        }
        return pageMember;
    }

    private void setPage(int id, boolean refresh) {
        if (id == R.id.wechat) {
            if (refresh) {
                pageWeChat = 1;
            } else {
                pageWeChat++;
            }
        } else if (id == R.id.sms) {
            if (refresh) {
                pageSMS = 1;
            } else {
                pageSMS++;
            }
        } else {
            if (refresh) {
                pageMember = 1;
            } else {
                pageMember++;
            }
        }
    }

    private HashMap<String, String> paramsMap(int id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", this.id);
        params.put("page", String.valueOf(getPage(id)));
        params.put("rows", String.valueOf(20));
        return params;
    }

    public void refresh() {
        // Captured once, so the reply updates the counter, view state and records of the tab that
        // sent the request.
        int id = view.checkID();
        setPage(id, true);
        refresh(url(), paramsMap(id), new CallbackRefresh() {
            @Override
            public void todo(JSONObject json, int code, String message) {
                if (code == 200) {
                    List<InvitePushRecord> list;
                    try {
                        JSONObject data = json.getJSONObject("data");
                        // The counts are set before the list is parsed. If "list" is missing, the
                        // counts still show and the list is empty. If "data" is missing, neither
                        // is updated.
                        view.updatePushData(data.getString("success"), data.getString("fail"));
                        list = InvitePushRecord.init(id, data.getJSONArray("list"));
                    } catch (Exception ignore) {
                        list = new ArrayList<>();
                    }
                    // Reset and then increment, leaving the counter at 2, the page that the next
                    // load should fetch.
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
        int id = view.checkID();
        load(url(), paramsMap(id), new CallbackLoad() {
            @Override
            public void todo(JSONObject json, int code, String message) {
                if (code == 200) {
                    List<InvitePushRecord> list;
                    try {
                        JSONObject data = json.getJSONObject("data");
                        list = InvitePushRecord.init(id, data.getJSONArray("list"));
                    } catch (Exception ignore) {
                        list = new ArrayList<>();
                    }
                    // Advanced only after a successful reply.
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
