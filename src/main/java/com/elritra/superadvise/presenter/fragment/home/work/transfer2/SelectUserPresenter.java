/*
 * Lists a store's enabled users and assigns members to them. The bundle gives the store, a member
 * transfer type and an optional allot type, where 1 means all members. When the type is not all,
 * the bundle may carry the selected members; when it is all, it may carry their count. The user
 * list is not paged, so refresh and load send the same request and setData replaces the whole
 * list. Three distribution methods post to one assignment endpoint with different switchType
 * values, and unbindMemberCount shows the chosen user's count in a dialog.
 */
package com.elritra.superadvise.presenter.fragment.home.work.transfer2;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.work.transfer2.Member;
import com.elritra.superadvise.model.home.work.transfer2.User;
import com.elritra.superadvise.view.fragment.home.work.transfer2.ISelectUserView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectUserPresenter extends BaseListPresenter<User, ISelectUserView> {
    private String memberTransferType;
    private Store store;
    private int memberCount;
    /**
     * Stays null when the bundle has no allotType, in which case isAll is false.
     */
    private String allotType;//1-全部
    /**
     * Read from the bundle only in the not-all case and null otherwise; memberIds reads it.
     */
    private List<Member> memberList;

    public String getMemberTransferType() {
        return memberTransferType;
    }

    public boolean isAll() {
        return "1".equals(allotType);
    }

    public List<Member> getMemberList() {
        return memberList;
    }

    public int getMemberCount() {
        return memberCount;
    }

    /**
     * member_list is parsed only when the type is not all, and memberCount is read only when it is
     * all. So at most one of memberList and memberCount is filled from the bundle, and memberCount
     * otherwise stays 0.
     */
    public SelectUserPresenter(Bundle bundle) {
        if (bundle != null) {
            memberTransferType = bundle.getString("member_type");
            store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
            if (bundle.containsKey("allotType")) {
                allotType = bundle.getString("allotType");
                if (!isAll() && bundle.containsKey("member_list")) {
                    memberList = JSONArray.parseArray(bundle.getString("member_list")).toJavaList(Member.class);
                }
                if (isAll() && bundle.containsKey("memberCount")) {
                    memberCount = bundle.getInt("memberCount");
                }
            }
        }
    }

    /**
     * Only the store id is sent; the request carries no page parameter.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("storeId", store.getDepartment_id());
        return map;
    }

    public void refresh() {
        refresh("https://gw.retail.example/member/user/getUserByStoreIdAndEnabled", paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<User> list = new ArrayList<>();
                    try {
                        list = data.getJSONArray("data").toJavaList(User.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setData(true, list);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        // Load repeats the refresh request and, through setData, replaces the list rather than
        // adding to it.
        load("https://gw.retail.example/member/user/getUserByStoreIdAndEnabled", paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<User> list = new ArrayList<>();
                    try {
                        list = data.getJSONArray("data").toJavaList(User.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setData(false, list);
                } else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }

    /**
     * The refresh flag is ignored: the data always replaces the list, and loadMoreEnd follows
     * since nothing is paged.
     */
    @Override
    protected void setData(boolean refresh, List<User> data) {
        view.setNewData(data);
        view.loadMoreEnd(false);
    }

    /**
     * Copies member ids in list order, so three selected members give an array of their three ids.
     * The callers use it only when isAll is false.
     */
    private String[] memberIds() {
        String[] ids = new String[memberList.size()];
        for (int i = 0; i < memberList.size(); i++) {
            ids[i] = memberList.get(i).getMemberId();
        }
        return ids;
    }

    /**
     * Sends all the user ids the view returns under averageUserId, with switchType average.
     * allotType is sent as it stands, and member ids are added only when the type is not all, so
     * for all the body has the allot type without an id list.
     */
    public void equalDistribution() {
        JSONObject obj = getJSONObject(
                "averageUserId", view.getUserIds(),
                "storeId", store.getDepartment_id(),
                "allotType", allotType,
                "switchType", "average");
        if (!isAll()) {//非全部
            obj.put("memberIds", memberIds());
        }
        view.loading("绑定中", Color.GRAY);
        post("https://gw.retail.example/member/assignment/memberAssignment", obj.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    view.success();
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    /**
     * Same request as equalDistribution, except that a single userId is sent and switchType is
     * manual.
     */
    public void manualDistribution() {
        JSONObject obj = getJSONObject(
                "userId", view.getUserId(),
                "storeId", store.getDepartment_id(),
                "allotType", allotType,
                "switchType", "manual");
        if (!isAll()) {//非全部
            obj.put("memberIds", memberIds());
        }
        view.loading("绑定中", Color.GRAY);
        post("https://gw.retail.example/member/assignment/memberAssignment", obj.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    view.success();
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    /**
     * Asks for the member count of the user the view has chosen and shows the integer under data
     * in a dialog. getIntValue gives 0 when data is absent.
     */
    public void unbindMemberCount() {
        view.loading("正在查询会员数量", Color.GRAY);
        get("https://gw.retail.example/member/assignment/getUserByStoreId", getHashMap("userId", view.getUserId()), new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    view.showMemberCountDialog(data.getIntValue("data"));
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    /**
     * Unlike the other two assignments, this sends neither allotType nor memberIds, only the
     * chosen user, the store id and switchType transaction.
     */
    public void dealUserDistribution() {
        JSONObject obj = getJSONObject(
                "userId", view.getUserId(),
                "storeId", store.getDepartment_id(),
                "switchType", "transaction");
        view.loading("绑定中", Color.GRAY);
        post("https://gw.retail.example/member/assignment/memberAssignment", obj.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    view.success();
                } else {
                    view.toast(msg);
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
