/*
 * Lists members who can receive an SMS, 20 per page, filtered by the view's mobile search text and
 * the cached user's department. The results are merged with the members already selected. The four
 * type constants tell setData whether a call is a search or a plain listing, and whether it
 * replaces or appends the list. In plain listings the selected members are pinned at the top of
 * page one and removed from every page of results; in search results they stay in place and are
 * marked checked. The selection comes from saved state or setSelectMember and must be non-null
 * before setData reads it.
 */
package com.elritra.superadvise.presenter.fragment.home.work.sms.manage;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.work.sms.manage.SendMember;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISelectMemberView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectMemberPresenter extends BaseListPresenter<SendMember, ISelectMemberView> {

    /**
     * Members already picked; on a Refresh these same objects are inserted at the head of the
     * list.
     */
    private List<SendMember> mSelectMember;

    public List<SendMember> getSelectMember() {
        return mSelectMember;
    }

    public void setSelectMember(List<SendMember> selectMember) {
        mSelectMember = selectMember;
    }

    /**
     * Values for the type argument of refresh and load: SearchRefresh and Refresh replace the
     * list, while SearchLoad and Load append to it.
     */
    public static final int SearchRefresh = 1;
    public static final int SearchLoad = 2;
    public static final int Refresh = 3;
    public static final int Load = 4;

    /**
     * Restores the selection from the JSON array saved under "member"; with no saved state it
     * stays null until setSelectMember is called.
     */
    public SelectMemberPresenter(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mSelectMember = JSONArray.parseArray(savedInstanceState.getString("member"), SendMember.class);
        }
    }

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(mPage));
        params.put("rows", String.valueOf(20));
        params.put("mobile", view.getSearch());
        params.put("department_id", UserInfo.getCache().getDepartment_id());
        return params;
    }

    public void refresh(int type) {
        // The top member area is updated before the request starts, not when the reply arrives.
        view.updateTopMember();
        mPage = 1;
        refresh("https://gw.retail-api.example/v1/crm/Membership/getMembershipsForSms", paramsMap(), new CallbackRefresh() {

            @Override
            public void todo(JSONObject json, int status, String info) {
                if (status == 200) {
                    List<SendMember> records;

                    try {
                        // Both the title and the list come from data. Any missing part jumps to
                        // the catch, which yields an empty list, so setData still runs.
                        view.updateTitle(json.getJSONObject("data").getString("total"));
                        records = json.getJSONObject("data").getJSONArray("list").toJavaList(SendMember.class);
                    } catch (Exception e) {
                        records = new ArrayList<>();
                    }

                    // Set to 1 here, then setData increments it to 2, so the next load asks for
                    // page 2.
                    mPage = 1;
                    setData(type, records);
                } else {
                    view.toast(info);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load(int type) {
        load("https://gw.retail-api.example/v1/crm/Membership/getMembershipsForSms", paramsMap(), new CallbackLoad() {

            @Override
            public void todo(JSONObject json, int status, String info) {
                if (status == 200) {
                    List<SendMember> records;

                    try {
                        view.updateTitle(json.getJSONObject("data").getString("total"));
                        records = json.getJSONObject("data").getJSONArray("list").toJavaList(SendMember.class);
                    } catch (Exception e) {
                        records = new ArrayList<>();
                    }

                    setData(type, records);
                } else {
                    view.toast(info);
                    view.loadMoreFail();
                }
            }
        });
    }

    private void setData(int type, List<SendMember> data) {
        // Moves the counter past the page just received. size is taken before duplicates are
        // removed or selected members added, so the end-of-list check below reflects only the
        // server's page.
        mPage++;

        int size = data.size();

        // When the view's check box is on, every row on the page is checked. Otherwise only search
        // results whose id matches a selected member are checked.
        if (view.isChecked()) {
            for (SendMember member : data) {
                member.setCheck(true);
            }
        } else if (type == SearchRefresh || type == SearchLoad) {
            for (SendMember member : data) {
                for (SendMember select : mSelectMember) {
                    if (member.getId().equals(select.getId())) {
                        member.setCheck(true);
                        break;
                    }
                }
            }
        }

        // Outside of search, selected members are shown once at the top, so drop their duplicates
        if (type == Refresh || type == Load) {
            // The inner loop breaks right after remove, so iteration never continues over the
            // changed list, and only the first row per selected id is dropped. For example, with A
            // and B selected, a page A, C, D becomes C, D, and a Refresh then puts A and B in
            // front to give A, B, C, D.
            for (SendMember select : mSelectMember) {
                for (SendMember d : data) {
                    if (d.getId().equals(select.getId())) {
                        data.remove(d);
                        break;
                    }
                }
            }
        }

        if (type == Refresh) {
            data.addAll(0, mSelectMember);
        }

        if (type == SearchRefresh || type == Refresh) {
            view.setNewData(data);
        } else {
            view.addData(data);
        }

        // For example, a page of 20 rows means more may follow, while 19 or fewer ends paging.
        // Because this uses the raw page size, removing duplicates does not end paging early.
        if (size < 20) {
            view.loadMoreEnd(false);
        } else {
            view.loadMoreComplete();
        }
    }
}
