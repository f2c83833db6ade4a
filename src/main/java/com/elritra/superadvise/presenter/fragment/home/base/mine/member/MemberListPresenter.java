/*
 * Builds the requests for a paged member list and a member-count title, then hands the parsed
 * results to the list view. The constructor may seed one store from its arguments, and setScreen
 * supplies the filters. paramsMap merges the filters, the paging values, the view's mobile text
 * and ids that depend on the user's role. refresh resets to page 1, requests the list and then,
 * without waiting, requests the count with the same parameters; load requests the next page.
 */
package com.elritra.superadvise.presenter.fragment.home.base.mine.member;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.model.home.base.mine.member.Search;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IMemberListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemberListPresenter extends BaseListPresenter<MemberDetail, IMemberListView> {
    /**
     * One-element list built from the "store" argument, or null when the presenter was created
     * without arguments.
     */
    private List<Store> store;
    private Search screen;

    public void setScreen(Search screen) {
        this.screen = screen;
    }

    public Search getScreen() {
        // Returns a new empty Search when no filter has been set, so callers never get null. That
        // instance is not stored, so any changes made to it are lost.
        return screen == null ? new Search() : screen;
    }

    public List<Store> getStore() {
        return store;
    }

    public MemberListPresenter(Bundle args) {
        if (args != null) {
            store = new ArrayList<>();
            // Parses the "store" JSON string into a single Store. This runs only when args is
            // non-null; otherwise store stays null.
            store.add(JSONObject.parseObject(args.getString("store")).toJavaObject(Store.class));
        }
    }

    private HashMap<String, String> paramsMap() {
        // Starts from the filter's own parameters, so any keys put below replace filter keys of
        // the same name.
        HashMap<String, String> params = getScreen().paramsMap();
        //分页序号与每页数量
        params.put("page", String.valueOf(mPage));
        // The page size is fixed at 20 rows.
        params.put("rows", String.valueOf(20));
        //手机号
        params.put("mobile", view.getMobile());
        //根据不同角色区分
        if (UserInfo.getCache().isDzOrJms()) {
            // For this role the list is scoped to the store. It is narrowed to one adviser only
            // when the chosen adviser has a non-empty id; otherwise no user_id is sent.
            params.put("store_id", Store.id(store));
            if (screen != null && screen.getAdvise() != null && !TextUtils.isEmpty(screen.getAdvise().getId())) {
                params.put("enabled", "true");
                params.put("user_id", screen.getAdvise().getId());
            }
        } else {
            // Any other role always gets its own enabled members, and the adviser filter is
            // ignored.
            params.put("enabled", "true");
            params.put("user_id", UserInfo.getCache().getUser_id());
        }
        return params;
    }

    public void refresh() {
        if (view == null) {
            return;
        }
        // Reset before paramsMap runs, so the request asks for page 1.
        mPage = 1;
        refresh(Url.NewMemberList, paramsMap(), new BaseListPresenter<MemberDetail, IMemberListView>.CallbackRefresh() {
            @Override
            public void todo(JSONObject object, int code, String message) {
                if (code == 200) {
                    List<MemberDetail> list;
                    try {
                        // A missing data or list node throws here and is treated as an empty page.
                        list = object.getJSONObject("data").getJSONArray("list").toJavaList(MemberDetail.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    mPage = 1;
                    setData(true, list);
                } else {
                    view.toast(message);
                    // On failure the list switches to the empty state instead of keeping the old
                    // rows.
                    view.setEmptyDataView();
                }
            }
        });
        // Sent right after the list request, not after it returns. It uses the same parameters,
        // including page 1 and 20 rows.
        getMemberCount();
    }

    public void load() {
        if (view == null) {
            return;
        }
        // Unlike refresh, this does not reset mPage, so the request uses whatever page number the
        // base list logic currently holds.
        load(Url.NewMemberList, paramsMap(), new BaseListPresenter<MemberDetail, IMemberListView>.CallbackLoad() {
            @Override
            public void todo(JSONObject object, int code, String message) {
                if (code == 200) {
                    List<MemberDetail> list;
                    try {
                        list = object.getJSONObject("data").getJSONArray("list").toJavaList(MemberDetail.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    setData(false, list);
                } else {
                    view.toast(message);
                    // Only the load-more footer is marked as failed; rows already shown stay.
                    view.loadMoreFail();
                }
            }
        });
    }

    /**
     * 显示会员数
     */
    private void getMemberCount() {
        if (view == null) {
            return;
        }
        get(Url.InviteMemberNumber, paramsMap(), new BasePresenter<IMemberListView>.CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String message) {
                if (code == 200) {
                    // The data field is passed to the title as a string. A non-200 reply leaves
                    // the title unchanged.
                    view.updateTitle(object.getString("data"));
                }
            }
        });
    }
}
