/*
 * Drives a screen that lists the users of one store and moves members over to a chosen user. The
 * constructor reads the transfer settings from the Bundle once, and the three transfer methods
 * reuse them. An allotType of "1" moves every member; any other value sends the ids from
 * member_list, and a tableType of "normal" also names the original user. refresh and load fetch
 * the same user list. Each transfer action shows a loading state, posts to the same transfer
 * endpoint with its own switchType, and clears the loading state in complete.
 */
package com.elritra.superadvise.presenter.fragment.home.work.transfer;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.work.transfer.Member;
import com.elritra.superadvise.model.home.work.transfer.User;
import com.elritra.superadvise.view.fragment.home.work.transfer.ISelectUserView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectUserPresenter extends BaseListPresenter<User, ISelectUserView> {

    /**
     * Read from the Bundle key member_type and only handed back through its getter; none of the
     * requests below send it.
     */
    private String memberTransferType;
    private String allotType;
    /**
     * Set only when allotType is not "1" and member_list is present; memberIds reads it, so a
     * partial transfer depends on it being filled.
     */
    private List<Member> memberList;
    /**
     * Set only for a transfer of all members; it stays 0 otherwise, or when memberCount is absent.
     */
    private int memberCount;
    private Store store;
    private String tableType = null;
    /**
     * The user whose members are moved, parsed only when tableType is "normal"; it supplies
     * originalUserid for both equal and manual transfers.
     */
    private User selectUser = null;

    public SelectUserPresenter(Bundle bundle) {
        if (bundle != null) {
            this.memberTransferType = bundle.getString("member_type");
            this.store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
            if(bundle.containsKey("allotType")) {
                this.allotType = bundle.getString("allotType");
                // Each of the list and the count is read only for the mode that uses it, so the
                // other stays null or 0.
                if (!isAll() && bundle.containsKey("member_list")) {
                    this.memberList = JSONArray.parseArray(bundle.getString("member_list")).toJavaList(Member.class);
                }

                if (isAll() && bundle.containsKey("memberCount")) {
                    this.memberCount = bundle.getInt("memberCount");
                }
                if(bundle.containsKey("tableType")){
                    tableType = bundle.getString("tableType");
                    if("normal".equals(tableType)){
                        selectUser = JSONObject.parseObject(bundle.getString("select_user")).toJavaObject(User.class);
                    }
                }
            }
        }
    }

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

    private HashMap<String, String> paramsMap(){
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("storeId", store.getDepartment_id());
        // type is fixed at "1" and no page number is sent, so refresh and load ask for exactly the
        // same list.
        paramsMap.put("type", "1");
        return paramsMap;
    }

    public void refresh() {
        refresh(Url.Transfer.UserList, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    List<User> list = new ArrayList<>();
                    // If data is missing or can't be mapped, the exception is swallowed and the
                    // empty list is shown, so the screen clears instead of keeping old rows.
                    try {
                        list = object.getJSONArray("data").toJavaList(User.class);
                    } catch (Exception e) {
                        e.fillInStackTrace();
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
        load(Url.Transfer.UserList, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    List<User> list = new ArrayList<>();
                    try {
                        list = object.getJSONArray("data").toJavaList(User.class);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    // Passed false, but setData ignores the flag, so a load replaces the list
                    // rather than appending to it.
                    setData(false, list);
                } else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }

    @Override
    protected void setData(boolean isRefresh, List<User> list) {
        // Every response, from refresh or load, replaces the whole list and then reports that
        // nothing more is to be loaded, so one request is expected to hold all users.
        view.setNewData(list);
        view.loadMoreEnd(false);
    }

    private String[] memberIds(){
        // Copies each member's id in list order; an empty member list gives an empty array.
        String[] ids = new String[memberList.size()];
        for(int i = 0; i < memberList.size(); i++){
            ids[i] = memberList.get(i).getMemberId();
        }
        return ids;
    }

    public void equalDistribution(){
        // averageUserId takes the set of ids from view.getUserIds(), whereas manualDistribution
        // sends a single userId.
        JSONObject params = getJSONObject(
                "averageUserId", view.getUserIds(),
                "storeId", store.getDepartment_id(),
                "allotType", allotType,
                "switchType", "average"
        );
        // A transfer of all members sends no ids; otherwise the chosen members are listed, which
        // needs memberList from the Bundle.
        if(!isAll()){
            params.put("memberIds", memberIds());
        }
        // tableType is forwarded whenever the Bundle had it; only "normal" also names the original
        // user, and only if select_user parsed to a non-null user.
        if(!TextUtils.isEmpty(tableType)){
            params.put("tableType", tableType);
            if("normal".equals(tableType)){
                if(selectUser != null) {
                    params.put("originalUserid", selectUser.getPickerViewId());
                }
            }
        }

        view.loading("分配中", Color.GRAY);
        post(Url.Transfer.MemberTransfer, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if(code == 200){
                    view.success();
                }else{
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
     * Builds the same request as equalDistribution, except that it sends one target userId with
     * switchType manual; the allotType, member id and tableType rules are unchanged.
     */
    public void manualDistribution(){
        JSONObject params = getJSONObject(
                "userId", view.getUserId(),
                "storeId", store.getDepartment_id(),
                "allotType", allotType,
                "switchType", "manual"
        );
        if(!isAll()){
            params.put("memberIds", memberIds());
        }

        if(!TextUtils.isEmpty(tableType)){
            params.put("tableType", tableType);
            if("normal".equals(tableType)){
                if(selectUser != null) {
                    params.put("originalUserid", selectUser.getPickerViewId());
                }
            }
        }
        view.loading("分配中", Color.GRAY);
        post(Url.Transfer.MemberTransfer, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if(code == 200){
                    view.success();
                }else{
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
     * Asks how many members the user picked in the view holds and shows that number in a dialog;
     * getIntValue yields 0 when data is absent.
     */
    public void unbindMemberCount(){
        view.loading("正在查询会员数量", Color.GRAY);
        get(Url.Transfer.UnbindMemberCount, getHashMap("userId", view.getUserId()), new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if(code == 200){
                    view.showMemberCountDialog( object.getIntValue("data"));
                }else{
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

    public void dealUserDistribution(){
        // A transaction transfer sends only the target user and the store, with no allotType,
        // member ids or tableType, so the constructor's transfer settings play no part.
        JSONObject params = getJSONObject(
                "userId", view.getUserId(),
                "storeId", store.getDepartment_id(),
                "switchType", "transaction"
        );
        view.loading("分配中", Color.GRAY);
        post(Url.Transfer.MemberTransfer, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if(code == 200){
                    view.success();
                }else{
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
