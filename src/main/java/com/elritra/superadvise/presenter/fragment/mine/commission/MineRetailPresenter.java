/*
 * Pages through the merchant's retail entries for the list view. The merchant is identified by the
 * id the view supplies, and the user type comes from the cached user. refresh() resets the
 * inherited page counter to 1 before paramsMap() reads it. Both refresh() and load() parse the
 * "data" array into rows, falling back to an empty list when it is missing or malformed.
 */
package com.elritra.superadvise.presenter.fragment.mine.commission;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.mine.commission.MineRetail;
import com.elritra.superadvise.view.fragment.mine.commission.IMineRetailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MineRetailPresenter extends BaseListPresenter<MineRetail, IMineRetailView> {

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> params = new HashMap<>();
        // Current page and a fixed page size of 20 rows.
        params.put("page", String.valueOf(mPage));
        params.put("rows", String.valueOf(20));
        params.put("merid", view.getMerId());
        // "2" for a user whose cached isJms is true, "1" otherwise.
        params.put("userType", UserInfo.getCache().isJms() ? "2" : "1");
        return params;
    }

    public void refresh() {
        mPage = 1;
        refresh(Url.Commission.MineRetail, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<MineRetail> mineRetails;
                    try {
                        mineRetails = data.getJSONArray("data").toJavaList(MineRetail.class);
                    } catch (Exception e) {
                        mineRetails = new ArrayList<>();
                    }
                    // Set to 1 again once the first page has arrived.
                    mPage = 1;
                    setData(true, mineRetails);
                } else {
                    view.toast(msg);
                    // A failed refresh shows the server message and switches the list to its empty
                    // view.
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        load(Url.Commission.MineRetail, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<MineRetail> mineRetails;
                    try {
                        mineRetails = data.getJSONArray("data").toJavaList(MineRetail.class);
                    } catch (Exception e) {
                        mineRetails = new ArrayList<>();
                    }
                    setData(false, mineRetails);
                } else {
                    view.toast(msg);
                    // A failed further page reports the load failure instead of switching to the
                    // empty view.
                    view.loadMoreFail();
                }
            }
        });
    }
}
