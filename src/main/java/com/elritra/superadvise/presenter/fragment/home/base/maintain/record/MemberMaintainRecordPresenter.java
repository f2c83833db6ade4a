/*
 * Pages Maintain records for one member from Url.MaintainList, sending type 2 and membershipid
 * taken from the "member_id" Bundle entry. refresh and load parse the data array into Maintain
 * objects just as the general list does. updateStatus posts a new status for one record and passes
 * it back to the view on success.
 */
package com.elritra.superadvise.presenter.fragment.home.base.maintain.record;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.base.maintain.record.Maintain;
import com.elritra.superadvise.view.fragment.home.base.maintain.record.IMemberMaintainRecordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemberMaintainRecordPresenter extends BaseListPresenter<Maintain, IMemberMaintainRecordView> {
    /**
     * Both fields stay null without a Bundle; membership_id is then still put into the query map,
     * as a null value.
     */
    private String membership_id;
    private String name;

    public String getMembership_id() {
        return membership_id;
    }

    public String getName() {
        return name;
    }

    public MemberMaintainRecordPresenter(Bundle bundle) {
        if (bundle != null) {
            membership_id = bundle.getString("member_id");
            name = bundle.getString("member_name");
        }
    }

    /**
     * Differs from MaintainRecordPresenter's query only by type 2 and the added membershipid.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        map.put("type", String.valueOf(2));
        map.put("membershipid", membership_id);
        return map;
    }

    @Override
    public void refresh() {
        // Reset before paramsMap() so page 1 is requested, and reset again when results arrive.
        mPage = 1;
        refresh(Url.MaintainList, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject result, int errorCode, String error) {
                if (errorCode == 200) {
                    List<Maintain> list;
                    try {
                        // Any parse failure is caught and yields an empty list, so setData(true,
                        // ...) still runs.
                        list = result.getJSONArray("data").toJavaList(Maintain.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    mPage = 1;
                    setData(true, list);
                } else {
                    view.toast(error);
                    view.setEmptyDataView();
                }
            }
        });
    }

    @Override
    public void load() {
        // mPage is not changed here; the query carries the page BaseListPresenter currently holds.
        load(Url.MaintainList, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject result, int errorCode, String error) {
                if (errorCode == 200) {
                    List<Maintain> list;
                    try {
                        list = result.getJSONArray("data").toJavaList(Maintain.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    setData(false, list);
                } else {
                    view.toast(error);
                    view.loadMoreFail();
                }
            }
        });
    }

    /**
     * Sends {"status": status} to MaintainUpdateStatus with the record id appended. id and status
     * are final so the callback can pass them to updateStatusSuccess on a 200 code.
     */
    public void updateStatus(final String id, final String status) {
        JSONObject object = new JSONObject();
        object.put("status", status);
        view.loading(view.getStr(R.string.loading_22), Color.GRAY);
        post(Url.MaintainUpdateStatus + id, object.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject object, int errorCode, String error) {
                // The server message is shown for every outcome, and complete() dismisses the
                // loading dialog.
                view.toast(error);
                if (errorCode == 200) {
                    view.updateStatusSuccess(id, status);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
