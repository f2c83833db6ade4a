/*
 * Loads a paged list of the pushes sent to one member, on the channel picked by the view's radio
 * selection: SMS, WeChat or member centre. refresh() and load() both read the selected tab and
 * build the endpoint with url() and the query with paramsMap(). Each hands the base class a
 * callback that turns every row of data.list into a PushDetail wrapping the model for that
 * channel. The page number lives in the inherited mPage, which refresh() resets to 1 before the
 * parameters are built. refresh() also passes the success and fail totals to the view.
 */
package com.elritra.superadvise.presenter.fragment.home.work.care;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.work.care.PushDetail;
import com.elritra.superadvise.model.home.work.care.PushMember;
import com.elritra.superadvise.model.home.work.care.PushSMS;
import com.elritra.superadvise.model.home.work.care.PushWechat;
import com.elritra.superadvise.view.fragment.home.work.care.IMemberPushDetailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemberPushDetailPresenter extends BaseListPresenter<PushDetail, IMemberPushDetailView> {

    /**
     * Member whose pushes are listed, read from the "member_id" bundle key and sent as
     * membership_id; it stays null when no bundle was given.
     */
    private String membership_id;

    public MemberPushDetailPresenter(Bundle args) {
        if (args != null) {
            membership_id = args.getString("member_id");
        }
    }

    @Override
    public void refresh() {
        // Reset before paramsMap() runs, so a refresh always asks for page 1.
        mPage = 1;
        // The tab is read once and captured by the callback, so rows are parsed with the model
        // that matches the endpoint url() chose, even if the selection changes before the reply
        // arrives.
        int id = view.checkId();
        refresh(url(), paramsMap(), new BaseListPresenter<PushDetail, IMemberPushDetailView>.CallbackRefresh() {
            @Override
            public void todo(JSONObject datas, int code, String msg) {
                JSONObject data = datas.getJSONObject("data");
                if (data != null) {
                    // Totals are shown whenever the data object exists, before the code is
                    // checked, so a non-200 reply that carries data still updates them.
                    view.updatePushData(data.getString("success"), data.getString("fail"));
                }
                if (code == 200) {
                    List<PushDetail> lists;
                    // Any parse failure, such as a missing data or list node, is caught and
                    // becomes an empty list instead of an error.
                    try {
                        JSONArray listArray = datas.getJSONObject("data").getJSONArray("list");
                        lists = new ArrayList<>();
                        for (int i = 0; i < listArray.size(); i++) {
                            // An id that matches none of the three cases adds nothing, so the list
                            // comes out empty even though url() falls back to the member-centre
                            // endpoint.
                            switch (id) {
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
                    // true flags this as a refresh; load() passes false for later pages.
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
        // Captured for the same reason as in refresh(); mPage is not reset here, so paramsMap()
        // sends whatever page the inherited counter holds.
        int id = view.checkId();
        load(url(), paramsMap(), new BaseListPresenter<PushDetail, IMemberPushDetailView>.CallbackLoad() {
            @Override
            public void todo(JSONObject datas, int code, String msg) {
                // On a non-200 code, load-more only fails; unlike refresh(), no toast is shown.
                if (code == 200) {
                    List<PushDetail> lists;
                    try {
                        JSONArray listArray = datas.getJSONObject("data").getJSONArray("list");
                        lists = new ArrayList<>();
                        for (int i = 0; i < listArray.size(); i++) {
                            switch (id) {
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
     * Maps the selected radio id to the per-person detail endpoint; any other id gets the
     * member-centre endpoint.
     */
    private String url() {
        int id = view.checkId();
        switch (id) {
            case R.id.smsPushRadio:
                return "https://gw.member-service.example/member/membertmpl/getTmplSmsDetails4Person/";
            case R.id.wechatPushRadio:
                return "https://gw.member-service.example/member/membertmpl/getTmplWxMsgDetails4Person/";
            case R.id.memberCenterRadio:
                return "https://gw.member-service.example/member/membertmpl/getTmplMsgDetails4Person/";
        }
        return "https://gw.member-service.example/member/membertmpl/getTmplMsgDetails4Person/";
    }

    /**
     * Builds the query shared by refresh and load from cached user info, the member id, the view's
     * date range and the current page.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        List<Store> dtoList = UserInfo.getCache().getStores();
        // type is "0" when isDzOrJms() is true and "1" otherwise.
        map.put("type", UserInfo.getCache().isDzOrJms() ? "0" : "1");
        // Department ids of all cached stores, joined with commas: stores with ids 12 and 34 give
        // "12,34", and a null or empty store list gives an empty string.
        StringBuilder deptIds = new StringBuilder();
        if (dtoList != null) {
            for (int i = 0; i < dtoList.size(); i++) {
                if (i == 0) {
                    deptIds.append(dtoList.get(i).getDepartment_id());
                } else {
                    deptIds.append(",").append(dtoList.get(i).getDepartment_id());
                }
            }
        }
        map.put("department_ids", deptIds.toString());
        map.put("membership_id", membership_id);
        map.put("startdate", view.startDate());
        map.put("enddate", view.endDate());
        map.put("page", String.valueOf(mPage));
        // Fixed page size of 20 rows.
        map.put("rows", String.valueOf(20));
        return map;
    }
}
