/*
 * Lists a store's members page by page, filtered by a bind code the view supplies, with check
 * flags for selection. The store and a member transfer type come from the bundle. paramsMap builds
 * each query from the current page, the department id, the bind code and, for bind code 1, an
 * optional user set through setUser. refresh records the returned total for the left side (bind
 * code 0) or the right side (any other code), and load requests further pages. userList separately
 * fetches the store's enabled users, headed by a placeholder entry.
 */
package com.elritra.superadvise.presenter.fragment.home.work.transfer2;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.work.transfer2.Member;
import com.elritra.superadvise.model.home.work.transfer2.User;
import com.elritra.superadvise.view.fragment.home.work.transfer2.ISelectMemberView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectMemberPresenter extends BaseListPresenter<Member, ISelectMemberView> {
    private String memberTransferType;
    private Store store;
    private User user = null;
    /**
     * Totals last reported for bind code 0 and for any other bind code; each refresh overwrites
     * only the side it queried.
     */
    private int leftMemberCount;
    private int rightMemberCount;

    public SelectMemberPresenter(Bundle bundle) {
        if (bundle != null) {
            memberTransferType = bundle.getString("member_type");
            store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
        }
    }

    public String getMemberTransferType() {
        return memberTransferType;
    }

    public int getLeftMemberCount() {
        return leftMemberCount;
    }

    public int getRightMemberCount() {
        return rightMemberCount;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Rows per page is fixed at 20 and tableType defaults to store. Only when bindCode is 1 and a
     * user with a non-empty id is set does the query add userId and switch tableType to user.
     * Example: bindCode 1 with user id u7 gives tableType user and userId u7, while bindCode 0
     * ignores the user.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        map.put("departmentId", store.getDepartment_id());
        map.put("tableType", "store");
        map.put("bind", view.bindCode());
        if ("1".equals(view.bindCode())) {
            if (this.user != null && !TextUtils.isEmpty(user.getId())) {
                map.put("userId", this.user.getId());
                map.put("tableType", "user");
            }
        }
        return map;
    }

    public void refresh() {
        // The page is reset before paramsMap reads mPage, so a refresh always asks for page 1.
        mPage = 1;
        // Read once before the request, so the total is stored for the side that asked even if the
        // view's bind code changes before the reply.
        final boolean isLeft = "0".equals(view.bindCode());
        refresh("https://gw.retail.example/member/memberDetail/appMemberListByBind", paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<Member> list = new ArrayList<>();
                    try {
                        if (isLeft)
                            leftMemberCount = data.getJSONObject("data").getIntValue("total");
                        else
                            rightMemberCount = data.getJSONObject("data").getIntValue("total");
                        list = data.getJSONObject("data").getJSONArray("list").toJavaList(Member.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // In select-all mode every newly fetched member starts checked; load does the
                    // same for later pages.
                    if (view.isAll()) {
                        for (Member m : list) {
                            m.setCheck(true);
                        }
                    }
                    mPage = 1;
                    setData(true, list);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        // paramsMap()里包含mPage
        load("https://gw.retail.example/member/memberDetail/appMemberListByBind", paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<Member> list = new ArrayList<>();
                    try {
                        list = data.getJSONObject("data").getJSONArray("list").toJavaList(Member.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (view.isAll()) {
                        for (Member m : list) {
                            m.setCheck(true);
                        }
                    }
                    setData(false, list);
                } else {
                    view.toast(msg);
                    // On a code other than 200, the message is shown and load-more is marked
                    // failed instead of adding data.
                    view.loadMoreFail();
                }
            }
        });
    }

    /**
     * dialog decides whether loading is shown and whether an error message is toasted, so with
     * dialog false a failed fetch is silent. fromClick is only passed on to userListSuccess.
     */
    public void userList(boolean dialog, boolean fromClick) {
        if (dialog) {
            view.loading("正在获取专属导购列表", Color.GRAY);
        }
        get("https://gw.retail.example/member/user/getUserByStoreIdAndEnabled", getHashMap("storeId", store.getDepartment_id()), new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<User> list = new ArrayList<>();
                    // A placeholder user with only its name set goes in at index 0. The list the
                    // view gets therefore always starts with it, even when parsing the data array
                    // fails.
                    User u = new User();
                    u.setUser_name("不选择导购");
                    list.add(u);
                    try {
                        list.addAll(data.getJSONArray("data").toJavaList(User.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    view.userListSuccess(list, fromClick);
                } else if (dialog) {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                if (dialog) {
                    view.loadComplete();
                }
            }
        });
    }
}
