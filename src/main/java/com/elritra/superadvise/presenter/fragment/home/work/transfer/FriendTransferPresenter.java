/*
 * Drives the friend transfer form. It fetches the store's people whose friends can be moved, the
 * count of movable friends for the chosen person and the list of receivers, then posts the
 * transfer. The "type" bundle value picks job or quit endpoints for the old-user list and the
 * transfer, and "1" or "2" for the count request. Each request can show a gray loading message,
 * which the complete hook hides. On success the parsed data is stored and the view is told to
 * update its picker or total, and the view reads the stored lists through the lazy getters.
 */
package com.elritra.superadvise.presenter.fragment.home.work.transfer;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.work.transfer.OldUser;
import com.elritra.superadvise.model.home.work.transfer.User;
import com.elritra.superadvise.view.fragment.home.work.transfer.IFriendTransferView;

import java.util.ArrayList;
import java.util.List;

public class FriendTransferPresenter extends BasePresenter<IFriendTransferView>{

    private List<OldUser> oldUserList;
    private List<User> newUserList;
    private String friendType;
    private Store store;

    /**
     * Only type and store come from the bundle; the store's department id scopes the old-user and
     * receiver requests.
     */
    public FriendTransferPresenter(Bundle b) {
        if (b!=null){
            friendType=b.getString("type");
            store=JSONObject.parseObject(b.getString("store")).toJavaObject(Store.class);
        }
    }

    public boolean isJob(){
        return "job".equals(friendType);
    }

    /**
     * Lazily creates an empty list, so callers get a list even before oldUserList has succeeded.
     */
    public List<OldUser> getOldUserList() {
        if (oldUserList==null){
            oldUserList=new ArrayList<>();
        }
        return oldUserList;
    }

    /**
     * Same lazy empty default for the receiver list.
     */
    public List<User> getNewUserList(){
        if (newUserList==null){
            newUserList=new ArrayList<>();
        }
        return newUserList;
    }

    private String oldUserListUrl(){
        if (isJob()){
            return Url.Transfer.JobFriendOldUserList;
        }
        return Url.Transfer.QuitFriendOldUserList;
    }

    private String transferUrl(){
        if (isJob()){
            return Url.Transfer.JobFriendTransfer;
        }
        return Url.Transfer.QuitFriendTransfer;
    }

    //请求转移人列表
    public void oldUserList(boolean isShowLoad, boolean isShowPicker){
        if (isShowLoad){
            view.loading("正在获取转移人列表", Color.GRAY);
        }
        get(oldUserListUrl(), getHashMap("storeId",store.getDepartment_id()), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code==200){
                    // Reset before parsing, so a malformed reply leaves an empty list rather than
                    // the previous one.
                    oldUserList=new ArrayList<>();
                    try{
                        oldUserList=jsonObject.getJSONArray("data").toJavaList(OldUser.class);
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                    view.updateOldUserPicker(isShowPicker);
                }
                else {
                    view.toast(msg);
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

    //获取员工可转移系统好友数
    public void friendSum(boolean showLoad){
        if (showLoad){
            view.loading("正在获取可转移数", Color.GRAY);
        }

        get(Url.Transfer.FriendSum, getHashMap("wxworkId", view.getOldUser().getUserWxid(),
                "type", isJob() ? "1" : "2"), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code==200){
                    // Stays 0 when data is missing or not an integer.
                    int total=0;
                    try{
                        total=jsonObject.getIntValue("data");
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                    view.updateFriendSum(total);
                }
                else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();

                if (showLoad){
                    view.loadComplete();
                }
            }
        });
    }

    //获取接收人列表
    public void newUserList(boolean isShowLoad, boolean isShowPicker){
        if (isShowLoad){
            view.loading("正在获取接收人列表", Color.GRAY);
        }
        get(Url.Transfer.UserList, getHashMap("storeId",store.getDepartment_id(), "type","1"), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code==200){
                    newUserList=new ArrayList<>();
                    try{
                        newUserList=jsonObject.getJSONArray("data").toJavaList(User.class);
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }

                    view.updateNewUserPicker(isShowPicker);
                }
                else {
                    view.toast(msg);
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

    /**
     * 转移好友
     */
    public void transfer(JSONObject jsonObject){
        view.loading("转移中", Color.GRAY);
        post(transferUrl(), jsonObject.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                // The server message is shown for both success and failure, and only code 200
                // calls transferSuccess. This parameter shadows the request body.
                view.toast(msg);
                if (code==200){
                    view.transferSuccess();
                }
            }

            @Override
            public void complete() {
                super.complete();
                // The loading message is always shown for a transfer, so it is always hidden here.
                view.loadComplete();
            }
        });
    }

}
