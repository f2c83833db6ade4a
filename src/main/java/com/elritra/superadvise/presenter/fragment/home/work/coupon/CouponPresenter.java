/*
 * Loads a paged coupon list and issues coupons. refresh and load both send the same page and rows
 * query, built from the shared mPage counter, to Url.Coupon.List. They parse the data array into
 * Coupon objects and hand them to setData, with true for a first page and false for an appended
 * one. The two send overloads post either a whole JSON object or a single coupon id. Each shows
 * the server message in a dialog and calls refresh after a 200, so the list is reloaded from page
 * one.
 */
package com.elritra.superadvise.presenter.fragment.home.work.coupon;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.work.coupon.Coupon;
import com.elritra.superadvise.view.fragment.home.work.coupon.ICouponView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CouponPresenter extends BaseListPresenter<Coupon, ICouponView> {

    /**
     * Query for one page: page comes from mPage and rows is fixed at 20, so with mPage 3 the query
     * is page=3, rows=20.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        return map;
    }

    public void refresh() {
        // Reset before paramsMap runs, so the request asks for page 1.
        mPage = 1;
        refresh(Url.Coupon.List, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<Coupon> list = null;
                    try {
                        // If the response has no data array, getJSONArray returns null and
                        // toJavaList throws; the catch turns that into an empty list, so setData
                        // still runs.
                        list = data.getJSONArray("data").toJavaList(Coupon.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    // Set to 1 again just before the first page goes to setData.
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
        load(Url.Coupon.List, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<Coupon> list = null;
                    try {
                        // Same fallback as refresh: a missing data array becomes an empty page
                        // appended through setData(false, ...).
                        list = data.getJSONArray("data").toJavaList(Coupon.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    setData(false, list);
                } else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }

    /*
  优惠券下发
   */
    public void send(JSONObject data) {
        view.loading(view.getStr(R.string.loading_37), -7829368);
        // The whole JSON object is serialized as the request body; the dialog shows the server
        // message whether or not the code is 200.
        post(Url.Coupon.Send, data.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                view.showDialog(msg);
                if (code == 200) {
                    refresh();
                }
            }

            @Override
            public void complete() {
                // super.complete runs first, then loadComplete pairs with the view.loading call
                // made before post.
                super.complete();
                view.loadComplete();
            }
        });
    }

    /*
    全部下发
     */
    public void send(String id) {
        view.loading(view.getStr(R.string.loading_37), -7829368);
        // Only the coupon id is sent, as couponInfo_id, to the send-all endpoint.
        post(Url.Coupon.SendAll, getHashMap("couponInfo_id", id), new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                view.showDialog(msg);
                if (code == 200) {
                    refresh();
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
