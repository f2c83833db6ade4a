/*
 * Shows the paged push records for one member in one of three channels picked by a radio id:
 * member center, SMS or WeChat. url() picks the endpoint for the selected radio, and paramsMap()
 * adds the user's store scope, the date range and the page. refresh() restarts at page 1, updates
 * the success and fail totals and replaces the list, while load() appends the next page. Each raw
 * item is converted to its channel's model and wrapped in PushDetail before the base list receives
 * it.
 */
package com.elritra.superadvise.presenter.fragment.home.work.invite;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.work.invite.PushDetail;
import com.elritra.superadvise.model.home.work.invite.PushMember;
import com.elritra.superadvise.model.home.work.invite.PushSMS;
import com.elritra.superadvise.model.home.work.invite.PushWechat;
import com.elritra.superadvise.view.fragment.home.work.invite.IMemberPushDetailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 会员中心  的 推送详情
 */
public class MemberPushDetailPresenter extends BaseListPresenter<PushDetail, IMemberPushDetailView> {

    /**
     * Member to report on, read from the bundle key "member_id".
     */
    private String membership_id;

    public MemberPushDetailPresenter(Bundle bundle) {
        super();

        if (bundle != null) {
            membership_id = bundle.getString("member_id");
        }
    }

    /**
     * Any radio id other than SMS or WeChat, including the member-center one, falls through to the
     * default member endpoint.
     */
    private String url() {
        switch (view.checkId()) {
            default:  //会员
                return "https://gw.retail-app.example/member/memberinvite/getInviteMsgDetails4Person/";
            case R.id.smsPushRadio:  //短信
                return "https://gw.retail-app.example/member/memberinvite/getInviteSmsDetails4Person/";
            case R.id.wechatPushRadio:  //微信
                return "https://gw.retail-app.example/member/memberinvite/getInviteWxMsgDetails4Person/";
        }
    }

    /**
     * Query for one page of up to 20 records. type is "0" when the cached user isDzOrJms and "1"
     * otherwise. department_ids joins the cached stores' ids with commas, so ids 10 and 12 give
     * "10,12", and no stores give an empty value.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();

        List<Store> stores = UserInfo.getCache().getStores();

        map.put("type", UserInfo.getCache().isDzOrJms() ? "0" : "1");  //查看人员是经销商还是门店

        StringBuilder builder = new StringBuilder();
        if (stores != null) {
            for (int i = 0; i < stores.size(); i++) {
                if (i == 0) {
                    builder.append(stores.get(i).getDepartment_id());
                } else {
                    builder.append(",");
                    builder.append(stores.get(i).getDepartment_id());
                }
            }
        }

        map.put("department_ids", builder.toString());

        map.put("membership_id", membership_id);

        map.put("startdate", view.startDate());
        map.put("enddate", view.endDate());
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));

        return map;
    }

    public void refresh() {
        mPage = 1;

        // The radio id is captured when the request is sent, so the response is parsed for the
        // channel it asked for even if the selection changes meanwhile.
        final int checkId = view.checkId();

        refresh(url(), paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject result, int code, String data) {

                // Totals are shown whenever data is present, before the status code is checked.
                if (result.getJSONObject("data") != null) {
                    view.updatePushData(
                            result.getJSONObject("data").getString("success"),
                            result.getJSONObject("data").getString("fail")
                    );
                }

                if (code == 200) {

                    List<PushDetail> list;

                    // Any failure while reading the list or converting an item drops the whole
                    // page to an empty list instead of keeping the items converted so far.
                    try {
                        JSONArray j = result.getJSONObject("data").getJSONArray("list");

                        list = new ArrayList<>();
                        for (int i = 0; i < j.size(); i++) {
                            switch (checkId) {
                                case R.id.memberCenterRadio:
                                    list.add(new PushDetail(j.getJSONObject(i).toJavaObject(PushMember.class)));
                                    break;
                                case R.id.smsPushRadio:
                                    list.add(new PushDetail(j.getJSONObject(i).toJavaObject(PushSMS.class)));
                                    break;
                                case R.id.wechatPushRadio:
                                    list.add(new PushDetail(j.getJSONObject(i).toJavaObject(PushWechat.class)));
                                    break;
                            }

                        }

                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }

                    mPage = 1;
                    setData(true, list);

                } else {
                    view.toast(data);
                    view.setEmptyDataView();
                }
            }
        });
    }

    /**
     * Fetches the next page with the current radio, dates and store scope and appends it through
     * setData(false, ...). Unlike refresh(), it leaves the success and fail totals as they are.
     */
    public void load() {
        final int checkId = view.checkId();


        load(url(), paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject result, int code, String data) {
                if (code == 200) {

                    List<PushDetail> list;

                    // The same all-or-nothing parsing as in refresh(): one bad item empties this
                    // page.
                    try {
                        JSONArray j = result.getJSONObject("data").getJSONArray("list");

                        list = new ArrayList<>();
                        for (int i = 0; i < j.size(); i++) {
                            switch (checkId) {
                                case R.id.memberCenterRadio:
                                    list.add(new PushDetail(j.getJSONObject(i).toJavaObject(PushMember.class)));
                                    break;
                                case R.id.smsPushRadio:
                                    list.add(new PushDetail(j.getJSONObject(i).toJavaObject(PushSMS.class)));
                                    break;
                                case R.id.wechatPushRadio:
                                    list.add(new PushDetail(j.getJSONObject(i).toJavaObject(PushWechat.class)));
                                    break;
                            }
                        }

                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }

                    setData(false, list);
                } else {
                    // A failed page is marked failed, so its retry row asks for it again.
                    view.loadMoreFail();
                }
            }
        });
    }
}
