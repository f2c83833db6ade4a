/*
 * Drives a screen that moves one user's friends to another user within a store department. The
 * store is parsed from the bundle's JSON. Its department id selects the users who can hand over
 * friends. The old user the view reports then selects the possible receivers and the friend total.
 * Each request can show a loading state, stores its parsed result in a field and calls back into
 * the view, which reads the result through the getters; newUserList and friendSum need the view to
 * already return an old user, and transfer posts JSON the caller builds.
 */
package com.elritra.superadvise.presenter.fragment.home.work.transfer2;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.work.transfer2.Friend;
import com.elritra.superadvise.model.home.work.transfer2.User;
import com.elritra.superadvise.view.fragment.home.work.transfer2.IJobFriendView;

import java.util.ArrayList;
import java.util.List;

public class JobFriendPresenter extends BasePresenter<IJobFriendView>{
    /**
     * Parsed once in the constructor; it stays null when no bundle is given.
     */
    private Store store;
    private List<User> oldUserList;
    private List<User> newUserList;
    private List<Friend> friendList;
    private int friendCount;

    /**
     * The lazy getters give the view an empty list, not null, before the first successful fetch. A
     * later fetch assigns a new list to the field, so a list obtained earlier is not updated.
     */
    public List<User> getOldUserList() {
        if (oldUserList == null)
            oldUserList = new ArrayList<>();
        return oldUserList;
    }

    public List<User> getNewUserList() {
        if (newUserList == null)
            newUserList = new ArrayList<>();
        return newUserList;
    }

    public List<Friend> getFriendList() {
        if (friendList == null)
            friendList = new ArrayList<>();
        return friendList;
    }

    public int getFriendCount() {
        return friendCount;
    }

    /**
     * The bundle key store holds the store as a JSON string.
     */
    public JobFriendPresenter(Bundle bundle) {
        if (bundle != null) {
            store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
        }
    }

    /**
     * dialog controls whether the loading indicator is shown and later hidden; isClick is only
     * passed through to updateOldUserPicker.
     */
    public void oldUserList(final boolean dialog, final boolean isClick) {
        if (dialog) {
            view.loading("正在获取转移人列表", Color.GRAY);
        }
        get("https://gw.retail.example/member/user/showTransferUsers/", getHashMap("department_id", store.getDepartment_id()), new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    // The field is reset first, so a parse failure leaves an empty list instead of
                    // the previous one. An example is a response without a data array, which makes
                    // toJavaList throw. The picker is still updated in that case.
                    oldUserList = new ArrayList<>();
                    try {
                        oldUserList = data.getJSONArray("data").toJavaList(User.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    view.updateOldUserPicker(isClick);
                } else {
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

    public void newUserList(final boolean dialog, final boolean isClick) {
        if (dialog) {
            view.loading("正在获取接收人列表", Color.GRAY);
        }
        get("https://gw.retail.example/member/user/showReceiveUsers/", getHashMap("originalUser_id", view.getOldUser().getId()), new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    newUserList = new ArrayList<>();
                    try {
                        newUserList = data.getJSONArray("data").toJavaList(User.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    view.updateNewUserPicker(isClick);
                } else {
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

    /**
     * friendCount is set to -1 before the request. It stays -1 when the code is not 200 or parsing
     * fails before total is read, which keeps it apart from a returned total of zero.
     */
    public void friendSum() {
        friendCount = -1;
        view.loading("正在获取可转移数", Color.GRAY);
        post("https://gw.retail.example/base/WXWorkTransfer/customerInfoList", getHashMap("userId", view.getOldUser().getId()), new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    friendList = new ArrayList<>();
                    try {
                        JSONObject obj = data.getJSONObject("data");
                        friendCount = obj.getIntValue("total");
                        // If total parses but list does not, friendCount keeps the total while
                        // friendList stays empty. For example, a total of 12 can end with zero
                        // friends listed.
                        friendList = obj.getJSONArray("list").toJavaList(Friend.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
                view.updateFriendSum();
            }
        });
    }

    /**
     * transferData is sent as the raw JSON body. The server message is shown for every response
     * code, and transferSuccess follows only for 200.
     */
    public void transfer(JSONObject transferData) {
        view.loading("转移中", Color.GRAY);
        post("https://gw.retail.example/member/user/userTransfers", transferData.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                view.toast(msg);
                if (code == 200) {
                    view.transferSuccess();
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
