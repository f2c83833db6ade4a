/*
 * Loads one member's invite push records as a paged list, 20 rows at a time. The view's checked id
 * selects the member, WeChat or SMS channel. Each channel has a separate page counter, so
 * switching tabs keeps each tab's position. refresh() fetches page 1 for the date range, reports
 * success and fail totals, and leaves the counter at 2. load() fetches the stored page and
 * advances only when the reply is 200. Callbacks act on the id captured at call time, not on
 * whatever tab is checked when the reply arrives.
 */
package com.elritra.superadvise.presenter.fragment.home.base.mine.member;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.work.invite.InvitePushRecord;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IMemberInviteRecordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemberInviteRecordPresenter extends BaseListPresenter<InvitePushRecord, IMemberInviteRecordView> {
    /**
     * Read from bundle key "member_id"; null when no bundle was given.
     */
    private String membership_id;

    public MemberInviteRecordPresenter(Bundle bundle) {
        if (bundle != null) {
            this.membership_id = bundle.getString("member_id");
        }
    }

    /**
     * Unknown checked ids fall back to the member endpoint, consistent with getPage and setPage,
     * which use the member counter for them.
     */
    private String url() {
        if (view.checkID() == R.id.member) {
            return Url.MemberInviteRecordMemberPushRecord;
        } else if (view.checkID() == R.id.wechat) {
            return Url.MemberInviteRecordWeChatPushRecord;
        } else if (view.checkID() == R.id.sms) {
            return Url.MemberInviteRecordSMSPushRecord;
        } else return Url.MemberInviteRecordMemberPushRecord;
    }

    /**
     * All are 0 at first; a refresh sets the selected channel to 1 before requesting.
     */
    private int pageMember, pageWeChat, pageSMS;

    private int getPage(int view_id) {
        if (view_id == R.id.wechat) {
            return pageWeChat;
        } else if (view_id == R.id.sms) {
            return pageSMS;
        } else return pageMember;
    }

    /**
     * Refresh sets the channel to 1 and a load adds one. For example: refresh leaves 2, a
     * successful load fetches 2 and leaves 3, and the next fetches 3.
     */
    private void setPage(int view_id, boolean isRefresh) {
        if (view_id == R.id.wechat) {
            if (isRefresh) {
                pageWeChat = 1;
            } else pageWeChat++;
        } else if (view_id == R.id.sms) {
            if (isRefresh) {
                pageSMS = 1;
            } else pageSMS++;
        } else {
            if (isRefresh) {
                pageMember = 1;
            } else pageMember++;
        }
    }

    /**
     * type is "0" if the cached user's isDzOrJms() returns true, otherwise "1". The page comes
     * from the selected channel's counter and rows stays 20.
     */
    private HashMap<String, String> paramsMap(int view_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", UserInfo.getCache().isDzOrJms() ? "0" : "1");
        params.put("department_ids", UserInfo.getCache().storeIds());
        params.put("membership_id", membership_id);
        params.put("startdate", view.startDate());
        params.put("enddate", view.endDate());
        params.put("page", String.valueOf(getPage(view_id)));
        params.put("rows", String.valueOf(20));
        return params;
    }

    @Override
    public void refresh() {
        final int view_id = view.checkID();
        // Reset before params are built, so this request always fetches page 1.
        setPage(view_id, true);
        refresh(url(), paramsMap(view_id), new CallbackRefresh() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                List<InvitePushRecord> data = null;
                if (code == 200) {
                    // A reply without a data object or list goes to the catch and gives an empty
                    // list, which still replaces the old rows. Totals set before the failure
                    // remain on screen.
                    try {
                        JSONObject _json = json.getJSONObject("data");
                        view.updatePushData(_json.getString("success"), _json.getString("fail"));
                        data = InvitePushRecord.init(view_id, _json.getJSONArray("list"));
                    } catch (Exception e) {
                        data = new ArrayList<>();
                    }
                    // reset, then advance so the next load requests page 2
                    setPage(view_id, true);
                    setPage(view_id, false);
                    // Marks which tab the incoming rows belong to before the list is replaced.
                    view.setCurrent(view_id);
                    setData(true, data);
                } else {
                    // A non-200 reply leaves the counter at 1 and shows the empty view.
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    @Override
    public void load() {
        final int view_id = view.checkID();
        // Fetches the page the last success left, e.g. 2 right after a refresh.
        load(url(), paramsMap(view_id), new CallbackLoad() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<InvitePushRecord> data = null;
                    try {
                        JSONObject _json = json.getJSONObject("data");
                        data = InvitePushRecord.init(view_id, _json.getJSONArray("list"));
                    } catch (Exception e) {
                        data = new ArrayList<>();
                    }
                    // Advancing only on a 200 reply means a failed load retries the same page.
                    setPage(view_id, false);
                    setData(false, data);
                } else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }
}
