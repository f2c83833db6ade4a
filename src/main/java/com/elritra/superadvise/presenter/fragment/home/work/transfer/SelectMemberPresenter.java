/*
 * Lists store members for a member transfer screen, split by the view's bind code into unbound
 * members (left) and bound members (right). It also fetches the store's user list for a picker.
 * paramsMap turns the view's bind code, table type and the user held here into request filters.
 * refresh records the server total for whichever side is shown, and both refresh and load check
 * every row in select-all mode. setUser must be called with the picked user before refreshing a
 * bound list filtered by user.
 */
package com.elritra.superadvise.presenter.fragment.home.work.transfer;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.work.transfer.Member;
import com.elritra.superadvise.model.home.work.transfer.User;
import com.elritra.superadvise.view.fragment.home.work.transfer.ISelectMemberView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectMemberPresenter extends BaseListPresenter<Member, ISelectMemberView>{

    /**
     * Taken from the bundle's "member_type" and returned unchanged to the view.
     */
    private String memberTransferType;
    private User user=null;
    private Store store;

    private int leftMemberCount;//左侧的总人数
    private int rightMemberCount;//右侧的总人数

    public SelectMemberPresenter(Bundle b) {
        if (b!=null){
            memberTransferType=b.getString("member_type");
            store = JSONObject.parseObject(b.getString("store")).toJavaObject(Store.class);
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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Unbound queries, meaning any bind code other than "1", always go by store. A bound query
     * ("1") passes the view's tableType, and adds userId only when that type is "user" and a user
     * with a non-empty picker id has been set. For example, bind "1", tableType "user" and no user
     * set sends no userId.
     */
    private HashMap<String,String> paramsMap(){
        HashMap<String,String> params = new HashMap<>();
        params.put("page",String.valueOf(mPage));
        params.put("rows",String.valueOf(20));
        params.put("departmentId", store.getDepartment_id());
        params.put("bind", view.bindCode());//绑定状态：0未绑定。1已绑定
        if ("1".equals(view.bindCode())){//只有在已绑定的情况下，才需要判断绑定表类型
            params.put("tableType",view.tableType());//tableType：store或user
            if ("user".equals(view.tableType())){
                if (getUser()!=null&&!TextUtils.isEmpty(getUser().getPickerViewId())){
                    params.put("userId",user.getId());
                }
            }
        }
        else {//未绑定状态，按店铺查询
            params.put("tableType","store");
        }
        return params;
    }

    /**
     * 刷新
     */
    public void refresh(){
        mPage=1;
        refresh(Url.Transfer.MemberList, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code==200){
                    List<Member> list;
                    try{
                        // Only refresh updates the totals: bind "0" writes the left count and any
                        // other code writes the right count. A parse failure before the total is
                        // read leaves the previous count and yields an empty list.
                        if ("0".equals(view.bindCode())){
                            leftMemberCount=jsonObject.getJSONObject("data").getIntValue("total");
                        }
                        else {
                            rightMemberCount=jsonObject.getJSONObject("data").getIntValue("total");
                        }
                        list=jsonObject.getJSONObject("data").getJSONArray("list").toJavaList(Member.class);
                    }catch (Exception e){
                        list=new ArrayList<>();
                    }
                    // In select-all mode, new rows arrive already checked so the selection covers
                    // them too.
                    if (view.isAll()){
                        for (Member member : list) {
                            member.setCheck(true);
                        }
                    }

                    mPage=1;
                    setData(true, list);
                }
                else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    /**
     * 加载更多
     */
    public void load(){
        load(Url.Transfer.MemberList, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code==200){
                    List<Member> list;
                    try{
                        list=jsonObject.getJSONObject("data").getJSONArray("list").toJavaList(Member.class);
                    }catch (Exception e){
                        list=new ArrayList<>();
                    }

                    if (view.isAll()){
                        for (Member member : list) {
                            member.setCheck(true);
                        }
                    }
                    setData(false, list);
                }
                else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }


    /**
     * 请求专属导购列表
     */
    public void userList(boolean isShowLoad, boolean fromUserPicker){
        if (isShowLoad){
            view.loading("正在获取专属导购列表",Color.GRAY);
        }
        get(Url.Transfer.UserList,getHashMap("storeId",store.getDepartment_id(),"type","1"), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code==200){
                    // Starts empty and is filled with addAll, so a parse failure still hands an
                    // empty list to the view.
                    List<User> users=new ArrayList<>();
                    try {
                        users.addAll(jsonObject.getJSONArray("data").toJavaList(User.class));
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }

                    // fromUserPicker is passed back so the view knows whether its picker asked for
                    // the list.
                    view.userListSuccess(users,fromUserPicker);
                }else {
                    // Silent fetches, where isShowLoad is false, drop the server message.
                    if (isShowLoad){
                        view.toast(msg);
                    }
                }
            }

            @Override
            public void complete() {
                super.complete();
                if (isShowLoad){
                    view.loadComplete();
                }
            }
        });
    }

}
