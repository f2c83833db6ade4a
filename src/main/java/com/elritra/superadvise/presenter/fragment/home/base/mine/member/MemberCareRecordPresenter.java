/*
 * Loads one member's care push records as a paged list of 20 rows. The view's checked id picks one
 * of three channels (member, wechat, sms), and each channel keeps its own page counter, so paging
 * in one tab does not move another. refresh() requests page 1 with the view's date range, passes
 * the success and fail totals to the view, and leaves the counter at 2. load() requests the stored
 * page and advances it only on a 200 reply. Both callbacks use the id captured when the call
 * began, not the id checked when the reply arrives.
 */
package com.elritra.superadvise.presenter.fragment.home.base.mine.member;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.work.care.CarePushRecord;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IMemberCareRecordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemberCareRecordPresenter extends BaseListPresenter<CarePushRecord, IMemberCareRecordView> {
    /**
     * Taken from bundle key "member_id"; stays null when the presenter is built without a bundle.
     */
    private String membership_id;

    public MemberCareRecordPresenter(Bundle bundle) {
        if (bundle != null) {
            this.membership_id = bundle.getString("member_id");
        }
    }

    /**
     * Reads the view's current checked id. Any id other than the three known ones falls back to
     * the member endpoint, which matches getPage and setPage, where unknown ids also use the
     * member counter.
     */
    private String url() {
        if (view.checkID() == R.id.member) {
            return Url.MemberCareRecordMemberPushRecord;
        } else if (view.checkID() == R.id.wechat) {
            return Url.MemberCareRecordWeChatPushRecord;
        } else if (view.checkID() == R.id.sms) {
            return Url.MemberCareRecordSMSPushRecord;
        } else return Url.MemberCareRecordMemberPushRecord;
    }

    /**
     * Start at 0; refresh() sets the selected channel to 1 before its first request.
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
     * True resets the channel to 1 and false adds one. For example, after a refresh the counter is
     * 2, a successful load requests page 2 and leaves it at 3.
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
     * type is "0" when the cached user's isDzOrJms() is true, else "1". The store ids come from
     * the user cache, the dates from the view, and rows is fixed at 20.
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
        // Resetting before building params makes the request ask for page 1 whatever earlier loads
        // reached.
        setPage(view_id, true);
        refresh(url(), paramsMap(view_id), new CallbackRefresh() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                List<CarePushRecord> data = null;
                if (code == 200) {
                    // A missing data object or list falls into the catch and yields an empty list,
                    // so the list is replaced rather than left stale. Totals already passed to
                    // updatePushData stay shown.
                    try {
                        JSONObject _json = json.getJSONObject("data");
                        view.updatePushData(_json.getString("success"), _json.getString("fail"));
                        data = CarePushRecord.init(view_id, _json.getJSONArray("list"));
                    } catch (Exception e) {
                        data = new ArrayList<>();
                    }
                    // reset, then advance so the next load requests page 2
                    setPage(view_id, true);
                    setPage(view_id, false);
                    // Tells the view which tab the new rows belong to before they replace the
                    // list.
                    view.setCurrent(view_id);
                    setData(true, data);
                } else {
                    // On a non-200 reply the counter stays at 1 as set before the request, and the
                    // view switches to its empty state.
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    @Override
    public void load() {
        final int view_id = view.checkID();
        // Sends the page left by the previous success, e.g. 2 right after a refresh.
        load(url(), paramsMap(view_id), new CallbackLoad() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<CarePushRecord> data = null;
                    try {
                        JSONObject _json = json.getJSONObject("data");
                        data = CarePushRecord.init(view_id, _json.getJSONArray("list"));
                    } catch (Exception e) {
                        data = new ArrayList<>();
                    }
                    // The counter moves only after a 200 reply, so a failed load asks for the same
                    // page next time.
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
