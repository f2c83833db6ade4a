/*
 * Loads a paged list of friends for a transfer screen and marks which rows start checked. The
 * bundle's type picks either the "job" list or the quit list. refresh() and load() build the same
 * request through url() and paramsMap() and parse the reply by variant. They then pass the rows
 * through the overridden setData before the base list presenter receives them. The job variant
 * pages with a server cursor kept in nextCursor, and refreshCount links refresh to setData so
 * friends chosen before this screen opened are re-checked only during the first refresh cycle.
 */
package com.elritra.superadvise.presenter.fragment.home.work.transfer;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.work.transfer.Friend;
import com.elritra.superadvise.model.home.work.transfer.OldUser;
import com.elritra.superadvise.view.fragment.home.work.transfer.IFriendSelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendSelectPresenter extends BaseListPresenter<Friend, IFriendSelectView>{

    private String friendType;//转移好友列表类型
    private OldUser oldUser;
    private Store store;
    /**
     * Friends already chosen before this screen opened; setData matches them to loaded rows by
     * friendId.
     */
    private List<Friend> selectFriendList;

    /**
     * Cursor from the job list reply; only the job branch updates it, and paramsMap sends it on
     * later pages.
     */
    private String nextCursor;
    private int refreshCount=0;//刷新次数，仅第一次刷新时勾选跳转之前所选的好友


    /**
     * Each bundle value is a JSON string parsed with fastjson: "store" into Store,
     * "select_old_user" into OldUser, and "select_friend_list" into a Friend list. With a null
     * bundle every field keeps its default.
     */
    public FriendSelectPresenter(Bundle b) {
        if (b!=null){
            friendType=b.getString("type");
            store=JSONObject.parseObject(b.getString("store")).toJavaObject(Store.class);
            oldUser=JSONObject.parseObject(b.getString("select_old_user")).toJavaObject(OldUser.class);
            selectFriendList=JSONArray.parseArray(b.getString("select_friend_list")).toJavaList(Friend.class);
        }
    }

    //是否是在职好友列表
    private boolean isJob(){
        return "job".equals(friendType);
    }

    private String url(){
        if (isJob()){
            return Url.Transfer.JobFriendList;
        }
        return Url.Transfer.QuitFriendList;
    }

    private HashMap<String,String> paramsMap(){
        HashMap<String,String> params=new HashMap<>();
        params.put("page",String.valueOf(mPage));
        params.put("rows",String.valueOf(20));
        params.put("userId",oldUser.getPickerViewId());
        params.put("storeId",store.getDepartment_id());
        // Page one starts a fresh listing, so the cursor is sent only when mPage is not 1.
        if (mPage!=1){
            params.put("nextCursor",nextCursor);
        }
        return params;
    }

    /**
     * 刷新
     */
    public void refresh(){
        // Counted before the request, so setData sees 1 during the first refresh and during every
        // load after it, and 2 or more after any later refresh.
        refreshCount ++;
        mPage=1;
        refresh(url(), paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code==200){
                    List<Friend> list;
                    try {
                        // The reply shapes differ: job puts the rows under data.list with
                        // nextCursor beside them, while the quit list puts the array directly in
                        // data. A parse failure yields an empty list instead of an error.
                        if (isJob()){
                            list=jsonObject.getJSONObject("data").getJSONArray("list").toJavaList(Friend.class);
                            nextCursor=jsonObject.getJSONObject("data").getString("nextCursor");
                        }
                        else {
                            list=jsonObject.getJSONArray("data").toJavaList(Friend.class);
                        }
                    }catch (Exception e){
                        list=new ArrayList<>();
                    }
                    mPage=1;
                    setData(true,list);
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
        load(url(), paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code==200){
                    List<Friend> list;
                    try{
                        if (isJob()){
                            list=jsonObject.getJSONObject("data").getJSONArray("list").toJavaList(Friend.class);
                            nextCursor=jsonObject.getJSONObject("data").getString("nextCursor");
                        }
                        else {
                            list=jsonObject.getJSONArray("data").toJavaList(Friend.class);
                        }
                    }catch (Exception e){
                        list=new ArrayList<>();
                    }
                    setData(false,list);
                }
                else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }



    @Override
    protected void setData(boolean isRefresh, List<Friend> list) {
        // Select-all wins and checks every incoming row. Otherwise, while refreshCount is 1, rows
        // whose friendId matches a prior selection are checked: prior ids A and C over a page of
        // A, B and C checks A and C. The inner break stops at the first matching row for each
        // selected friend.
        if (view.isAll()){
            for (Friend friend : list) {
                friend.setCheck(true);
            }
        }
        else if (refreshCount==1){
            //需要加载之前选中的数据
            if (selectFriendList!=null){
                for (Friend selectFriend : selectFriendList) {
                    for (Friend friend : list) {
                        if (friend.getFriendId().equals(selectFriend.getFriendId())){
                            friend.setCheck(true);
                            break;
                        }
                    }
                }
            }
        }

        super.setData(isRefresh, list);
    }
}
