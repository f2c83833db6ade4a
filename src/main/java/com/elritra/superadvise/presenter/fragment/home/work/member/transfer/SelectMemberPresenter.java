/*
 * Pages through the members an original user can transfer, filtered by a keyword from the view. It
 * marks as checked any member whose membership id was passed in as preselected. The constructor
 * reads the user id and a JSON array of preselected ids from a Bundle. Each refresh or load builds
 * fresh parameters from the current page and search text. The overridden setData marks matches
 * before handing the list to the base class.
 */
package com.elritra.superadvise.presenter.fragment.home.work.member.transfer;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.view.fragment.home.work.member.transfer.ISelectMemberView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectMemberPresenter extends BaseListPresenter<MemberDetail, ISelectMemberView> {
    private String originalUser_id;
    /**
     * Holds the preselected membership ids not yet matched. It shrinks as matches are found and is
     * never null after construction.
     */
    private List<String> mDefault;

    public SelectMemberPresenter(Bundle bundle) {
        if (bundle != null) {
            originalUser_id = bundle.getString("id");
            // ids is parsed as a JSON string array. A null or absent value can leave this null,
            // which the check below replaces with an empty list.
            mDefault = JSONArray.parseArray(bundle.getString("ids"), String.class);
        }
        if (mDefault == null) {
            mDefault = new ArrayList<>();
        }
    }

    /**
     * Unlike a shared map, a new map is built per call, so the page and keyword are read fresh
     * each time.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(mPage));
        params.put("rows", String.valueOf(20));
        params.put("originalUser_id", originalUser_id);
        params.put("keyword", view.getSearch());
        return params;
    }

    /**
     * Searching is a full refresh from page 1, using the keyword the view currently shows.
     */
    public void search() {
        refresh();
    }

    public void refresh() {
        mPage = 1;
        // mPage is reset before paramsMap() is called, so the request asks for page 1.
        refresh("https://gw.retail-gateway.example/member/user/showTransferMemberships/", paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    //请求数据成功
                    List<MemberDetail> data;
                    try {
                        data = object.getJSONArray("data").toJavaList(MemberDetail.class);
                    } catch (Exception e) {
                        data = new ArrayList<>();
                    }
                    mPage = 1;
                    setData(true, data);
                } else {
                    //请求数据失败
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        // Uses the page the base class holds. Failures only report load-more failure, with no
        // message shown.
        load("https://gw.retail-gateway.example/member/user/showTransferMemberships/", paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    //请求数据成功
                    List<MemberDetail> data;
                    try {
                        data = object.getJSONArray("data").toJavaList(MemberDetail.class);
                    } catch (Exception e) {
                        data = new ArrayList<>();
                    }
                    setData(false, data);
                } else {
                    //请求数据失败
                    view.loadMoreFail();
                }
            }
        });
    }

    @Override
    protected void setData(boolean isRefresh, List<MemberDetail> data) {
        // Each item is compared against the remaining preselected ids. On a match the item is
        // checked and that id is removed, so each id marks at most one item. For example, with
        // defaults [a, b], page 1 holding a marks it and leaves [b], and page 2 holding b marks it
        // and leaves []. Because ids are consumed, a later refresh that brings back a will not
        // mark it again.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                for (int j = 0; j < mDefault.size(); j++) {
                    if (mDefault.get(j).equals(data.get(i).getMembership_id())) {
                        data.get(i).setCheck(true);
                        // Removing inside the inner loop works only because of the break that
                        // follows, which ends the scan before the shifted indexes are used.
                        mDefault.remove(j);
                        break;
                    }
                }
            }
        }
        super.setData(isRefresh, data);
    }

}
