/*
 * Shows one clerk's details, parsed from the "clerk" bundle JSON, lists the members tied to that
 * clerk and submits edits to the clerk. update() adds the clerk's id to the caller's JSON, posts
 * it and routes the reply by code, while refresh() fetches a single page of members. Both read
 * detail, so a bundle must have been supplied.
 */
package com.elritra.superadvise.presenter.fragment.home.work.clerk.manage;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.model.home.work.clerk.manage.ClerkDetail;
import com.elritra.superadvise.view.fragment.home.work.clerk.manage.IClerkDetailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClerkDetailPresenter extends BaseListPresenter<MemberDetail, IClerkDetailView> {

    private ClerkDetail detail;

    public ClerkDetail getClerkDetail() {
        return detail;
    }

    public ClerkDetailPresenter(Bundle args) {
        if (args != null)
            detail = JSONObject.parseObject(args.getString("clerk"), ClerkDetail.class);
    }

    public void update(JSONObject json) {
        // Writes into the caller's object, so the JSON passed in carries user_id afterwards.
        json.put("user_id", detail.getId());
        view.loading("正在修改", Color.GRAY);
        post("https://gw.member-service.example/member/user/updateUser/", json.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    view.toast(msg);
                    view.updateSuccess();
                } else if (code == 110) {
                    // Code 110 hands the nested data object to the view to handle, with no toast.
                    view.code110(data.getJSONObject("data"));
                } else
                    view.toast(msg);
            }

            @Override
            public void complete() {
                // Runs after the reply and dismisses the loading indicator shown before the post.
                view.loadComplete();
            }
        });
    }

    @Override
    public void refresh() {
        // Fixed first page of 10 with an empty mobile filter.
        HashMap<String, String> pars = new HashMap<>();
        pars.put("page", "1");
        pars.put("size", "10");
        pars.put("mobile", "");
        pars.put("user_id", detail.getId());
        refresh("https://gw.member-service.example/member/membership/GetMemberListByUserId", pars, new CallbackRefresh() {
            @Override
            public void todo(JSONObject datas, int code, String msg) {
                if (code == 200) {
                    List<MemberDetail> lists;
                    try {
                        JSONArray array = datas.getJSONObject("data").getJSONArray("dtolist");
                        // Rows come from data.dtolist; a missing node or a failed conversion gives
                        // an empty list.
                        lists = array.toJavaList(MemberDetail.class);
                    } catch (Exception e) {
                        lists = new ArrayList<>();
                    }
                    view.setNewData(lists);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }

            @Override
            public void complete() {
                super.complete();
                // Load-more is switched off after every refresh, so only this one page of up to 10
                // members is listed.
                view.setEnableLoadMore(false);
            }
        });
    }
}
