/*
 * Shows the friends of one user as a single checklist that is not paged. The user and any friends
 * chosen earlier arrive as JSON strings in the bundle. refresh fetches that user's friend list,
 * and setData sets which entries are checked before handing the whole list to the view.
 */
package com.elritra.superadvise.presenter.fragment.home.work.transfer2;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.home.work.transfer2.Friend;
import com.elritra.superadvise.model.home.work.transfer2.User;
import com.elritra.superadvise.view.fragment.home.work.transfer2.ISelectFriendView;

import java.util.ArrayList;
import java.util.List;

public class SelectFriendPresenter extends BaseListPresenter<Friend, ISelectFriendView> {
    private User user;
    /**
     * Check states chosen earlier; the first setData uses them and then empties the list.
     */
    private List<Friend> selectFriendList;

    public SelectFriendPresenter(Bundle bundle) {
        if (bundle != null) {
            this.user = JSONObject.parseObject(bundle.getString("select_user")).toJavaObject(User.class);
            this.selectFriendList = JSONArray.parseArray(bundle.getString("select_friend_list")).toJavaList(Friend.class);
        }
    }

    public void refresh() {
        // Load-more is turned off while the refresh runs and turned back on in complete.
        view.setEnableLoadMore(false);
        post("https://gw.retail.example/base/WXWorkTransfer/customerInfoList", getHashMap("userId", user.getId()), new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<Friend> list = new ArrayList<>();
                    try {
                        // A missing data object or list throws here and is caught, so setData
                        // still runs with an empty list.
                        list = data.getJSONObject("data").getJSONArray("list").toJavaList(Friend.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setData(true, list);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.setEnableLoadMore(true);
                view.refreshComplete();
            }
        });
    }

    public void load() {
        //不分页的列表 无加载更多操作
        view.loadMoreComplete();
    }

    @Override
    protected void setData(boolean refresh, List<Friend> data) {
        // Earlier choices take priority over select-all: each fetched friend with a matching
        // userid copies the saved check flag. Example: saved A checked and B unchecked, then
        // fetched A, B and C, gives A checked, B unchecked and C as parsed.
        if (selectFriendList != null && selectFriendList.size() > 0) {
            for (Friend fri : selectFriendList) {
                for (Friend fri1 : data) {
                    if (fri1.getUserid().equals(fri.getUserid())) {
                        fri1.setCheck(fri.isCheck());
                    }
                }
            }
            // Once this list is emptied, later refreshes take the select-all branch instead.
            selectFriendList = new ArrayList<>();//用完之后置空
        } else {//全选
            if (view.isAll()) {
                for (Friend f : data)
                    f.setCheck(true);
            }
        }
        // The whole list replaces the view's data each time, and loadMoreEnd follows because there
        // is no next page.
        view.setNewData(data);
        view.loadMoreEnd(false);
    }
}
