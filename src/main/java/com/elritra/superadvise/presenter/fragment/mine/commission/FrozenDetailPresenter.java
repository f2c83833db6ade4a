/*
 * Pages through the frozen-amount entries of the merchant whose id the view supplies. refresh()
 * and load() query the same endpoint with paramsMap(), which reads the inherited mPage at call
 * time, so refresh() resets it to 1 first. A success hands the parsed rows to setData, and a
 * failure shows the server message.
 */
package com.elritra.superadvise.presenter.fragment.mine.commission;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.mine.commission.FrozenDetail;
import com.elritra.superadvise.view.fragment.mine.commission.IFrozenDetailView;

import java.util.HashMap;
import java.util.List;

public class FrozenDetailPresenter extends BaseListPresenter<FrozenDetail, IFrozenDetailView> {

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> params = new HashMap<>();
        // The merchant id comes from the view, not from arguments, so the view must hold it before
        // the first request.
        params.put("merId", view.getMerId());
        params.put("userType", UserInfo.getCache().isJms() ? "2" : "1");
        // Current page plus a fixed page size of 20 rows.
        params.put("page", String.valueOf(mPage));
        params.put("rows", String.valueOf(20));
        return params;
    }

    public void refresh() {
        mPage = 1;
        refresh(Url.Commission.FrozenList, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<FrozenDetail> details = null;
                    try {
                        // If "data" is missing or cannot be mapped, details stays null and is
                        // passed on as it is.
                        details = data.getJSONArray("data").toJavaList(FrozenDetail.class);
                    } catch (Exception e) {}
                    mPage = 1;
                    setData(true, details);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }


    public void load() {
        load(Url.Commission.FrozenList, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<FrozenDetail> details = null;
                    try {
                        details = data.getJSONArray("data").toJavaList(FrozenDetail.class);
                    } catch (Exception e) {}
                    setData(false, details);
                } else {
                    // A failed further page reports the load failure, where a failed refresh
                    // switches to the empty view.
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }
}
