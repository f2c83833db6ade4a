/*
 * Loads the paged list of records for one push, identified by the "id" bundle entry, on the
 * channel chosen by the view's radio selection. That channel picks both the endpoint and the row
 * model. refresh() and load() share url() and paramsMap(), and their callbacks turn each entry of
 * data.list into a PushDetail around a PushSMS, PushWechat or PushMember. refresh() first resets
 * the inherited mPage to 1 and also shows the success and fail totals.
 */
package com.elritra.superadvise.presenter.fragment.home.work.care;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.home.work.care.PushDetail;
import com.elritra.superadvise.model.home.work.care.PushMember;
import com.elritra.superadvise.model.home.work.care.PushSMS;
import com.elritra.superadvise.model.home.work.care.PushWechat;
import com.elritra.superadvise.view.fragment.home.work.care.IPushDetailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushDetailPresenter extends BaseListPresenter<PushDetail, IPushDetailView> {

    /**
     * Push id from the "id" bundle key, sent unchanged as the id parameter; it is null when no
     * bundle was passed.
     */
    private String id;

    public PushDetailPresenter(Bundle args) {
        if (args != null) {
            id = args.getString("id");
        }
    }

    @Override
    public void refresh() {
        // Set before paramsMap() runs, so page=1 is requested.
        mPage = 1;
        // Captured once, so the parser in the callback matches the endpoint url() picked, even if
        // the user switches channel while the request is in flight.
        int checkId = view.checkId();
        refresh(url(), paramsMap(), new BaseListPresenter<PushDetail, IPushDetailView>.CallbackRefresh() {
            @Override
            public void todo(JSONObject datas, int code, String msg) {
                JSONObject pushData = datas.getJSONObject("data");
                // Totals update whenever data is present, whatever the response code.
                if (pushData != null) {
                    view.updatePushData(pushData.getString("success"),
                            pushData.getString("fail"));
                }
                if (code == 200) {
                    List<PushDetail> lists;
                    // A missing data or list node, or a row that fails conversion, ends up as an
                    // empty list through the catch.
                    try {
                        JSONArray listArray = datas.getJSONObject("data").getJSONArray("list");
                        lists = new ArrayList<>();
                        for (int i = 0; i < listArray.size(); i++) {
                            // Ids outside the three radios add no rows, so the result is empty.
                            switch (checkId) {
                                case R.id.smsPushRadio:
                                    lists.add(new PushDetail(listArray.getJSONObject(i).toJavaObject(PushSMS.class)));
                                    break;
                                case R.id.wechatPushRadio:
                                    lists.add(new PushDetail(listArray.getJSONObject(i).toJavaObject(PushWechat.class)));
                                    break;
                                case R.id.memberCenterRadio:
                                    lists.add(new PushDetail(listArray.getJSONObject(i).toJavaObject(PushMember.class)));
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        lists = new ArrayList<>();
                    }
                    mPage = 1;
                    // true flags a refresh; load() passes false for a further page.
                    setData(true, lists);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    @Override
    public void load() {
        // Read once, as in refresh(); mPage keeps the value the base class holds, and paramsMap()
        // sends that page.
        int checkId = view.checkId();
        load(url(), paramsMap(), new BaseListPresenter<PushDetail, IPushDetailView>.CallbackLoad() {
            @Override
            public void todo(JSONObject datas, int code, String msg) {
                // On non-200, load-more is only marked failed; no toast is shown here.
                if (code == 200) {
                    List<PushDetail> lists;
                    try {
                        JSONArray listArray = datas.getJSONObject("data").getJSONArray("list");
                        lists = new ArrayList<>();
                        for (int i = 0; i < listArray.size(); i++) {
                            switch (checkId) {
                                case R.id.smsPushRadio:
                                    lists.add(new PushDetail(listArray.getJSONObject(i).toJavaObject(PushSMS.class)));
                                    break;
                                case R.id.wechatPushRadio:
                                    lists.add(new PushDetail(listArray.getJSONObject(i).toJavaObject(PushWechat.class)));
                                    break;
                                case R.id.memberCenterRadio:
                                    lists.add(new PushDetail(listArray.getJSONObject(i).toJavaObject(PushMember.class)));
                                    break;

                            }
                        }
                    } catch (Exception e) {
                        lists = new ArrayList<>();
                    }
                    setData(false, lists);
                } else
                    view.loadMoreFail();
            }
        });
    }

    /**
     * Per-push detail endpoint for the selected channel; ids outside the three radios fall back to
     * the member-centre one.
     */
    private String url() {
        int checkId = view.checkId();
        switch (checkId) {
            case R.id.smsPushRadio:
                return "https://gw.member-service.example/member/membertmpl/getTmplSmsDetailsById/";
            case R.id.wechatPushRadio:
                return "https://gw.member-service.example/member/membertmpl/getTmplWxMsgDetailsById/";
            case R.id.memberCenterRadio:
                return "https://gw.member-service.example/member/membertmpl/getTmplMsgDetailsById/";
        }
        return "https://gw.member-service.example/member/membertmpl/getTmplMsgDetailsById/";
    }

    private HashMap<String, String> paramsMap() {
        // id	推送ID	String
        //page	当前页	int
        //rows	拉取条数	int
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        return map;
    }
}
