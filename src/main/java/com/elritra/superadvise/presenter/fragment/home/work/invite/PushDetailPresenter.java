/*
 * Shows the paged push records of a single push, looked up by its id, in one of three channels
 * picked by a radio id: member center, SMS or WeChat. refresh() restarts at page 1, shows the
 * success and fail totals and replaces the list, while load() appends the next page. Items are
 * converted to their channel's model and wrapped in PushDetail. The radio id is captured when each
 * request is sent, so a late response is still parsed for the channel it asked for.
 */
package com.elritra.superadvise.presenter.fragment.home.work.invite;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.home.work.invite.PushDetail;
import com.elritra.superadvise.model.home.work.invite.PushMember;
import com.elritra.superadvise.model.home.work.invite.PushSMS;
import com.elritra.superadvise.model.home.work.invite.PushWechat;
import com.elritra.superadvise.view.fragment.home.work.invite.IPushDetailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按 id 查询的 推送详情
 */
public class PushDetailPresenter extends BaseListPresenter<PushDetail, IPushDetailView> {

    /**
     * Push record id from the bundle key "id"; it is the only filter sent.
     */
    private String id;

    public PushDetailPresenter(Bundle bundle) {
        super();

        if (bundle != null) {
            id = bundle.getString("id");
        }
    }

    /**
     * Radio ids other than SMS and WeChat fall through to the default member endpoint.
     */
    private String url() {
        switch (view.checkId()) {
            default:  //会员
                return "https://gw.retail-app.example/member/memberinvite/getInviteMsgDetailsById/";
            case R.id.smsPushRadio:  //短信
                return "https://gw.retail-app.example/member/memberinvite/getInviteSmsDetailsById/";
            case R.id.wechatPushRadio:  //微信
                return "https://gw.retail-app.example/member/memberinvite/getInviteWxMsgDetailsById/";
        }
    }

    /**
     * One page of up to 20 rows for this id, with no store scope or date range.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));

        return map;
    }

    public void refresh() {
        mPage = 1;

        final int checkId = view.checkId();

        refresh(url(), paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject result, int code, String data) {

                // Totals update whenever data is present, even when code is not 200.
                if (result.getJSONObject("data") != null) {
                    view.updatePushData(
                            result.getJSONObject("data").getString("success"),
                            result.getJSONObject("data").getString("fail")
                    );
                }

                if (code == 200) {

                    List<PushDetail> list;

                    // A failure reading the list or any item empties the whole page rather than
                    // keeping partial results.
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

                    // Page is put back to 1 before the list is replaced, matching the request that
                    // was sent.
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
     * Appends the next page through setData(false, ...) and leaves the success and fail totals
     * untouched.
     */
    public void load() {
        final int checkId = view.checkId();


        load(url(), paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject result, int code, String data) {
                if (code == 200) {

                    List<PushDetail> list;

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
