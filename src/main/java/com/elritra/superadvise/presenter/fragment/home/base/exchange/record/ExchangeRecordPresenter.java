/*
 * Presenter for a paged list of Exchange records that also runs actions on single records. refresh
 * and load send the same query from paramsMap, which carries the page from the inherited mPage, 20
 * rows and an optional member id. The parsed items go to setData, with true to replace the list
 * and false to append. receive and remind send an order number and call refresh on code 200, so
 * the list shows the record's new state. scan sends a scanned code and tells the view through
 * scanSuccess. Each action opens a loading view first and closes it in its complete callback.
 */
package com.elritra.superadvise.presenter.fragment.home.base.exchange.record;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.exchange.record.Exchange;
import com.elritra.superadvise.view.fragment.home.base.exchange.record.IExchangeRecordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExchangeRecordPresenter<V extends IExchangeRecordView> extends BaseListPresenter<Exchange,V> {

    /**
     * 会员id
     */
    private String membership_id;

    /**
     * A null bundle leaves membership_id null, so the list is requested without an id filter.
     */
    public ExchangeRecordPresenter(Bundle args) {
        if (args!=null){
            membership_id = args.getString("member_id");
        }
    }

    /**
     * Built anew on each call, so mPage is read when the request is made; with mPage 3 the query
     * holds page=3 and rows=20. The id entry is added only when membership_id is non-empty, so a
     * missing or empty id asks for the unfiltered list.
     */
    private HashMap<String, String> paramsMap(){
        HashMap<String, String> paramsMap = new HashMap<>();
        //支持筛选条件
        // 从哪页开始获取
        paramsMap.put("page",String.valueOf(mPage));
        // 一页显示条目数
        paramsMap.put("rows",String.valueOf(20));
        if (!TextUtils.isEmpty(membership_id)) paramsMap.put("id", membership_id);
        return paramsMap;
    }

    public void refresh() {
        // Reset before paramsMap() runs, so the refresh request always asks for page 1.
        mPage = 1;
        refresh("https://gw.store-service.example/member/pointOrder/list/", paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code==200){
                    List<Exchange> dataList;
                    // A missing or non-array data field, or items that do not map to Exchange,
                    // give an empty list instead of an exception.
                    try {
                        dataList = jsonObject.getJSONArray("data").toJavaList(Exchange.class);
                    }catch (Exception e){
                        dataList = new ArrayList<>();
                    }
                    // Set again after the reply so the counter matches the page 1 data being
                    // shown.
                    mPage = 1;
                    setData(true,dataList);
                }else {
                    // On any code other than 200 the server message is shown and the view switches
                    // to its empty state.
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        // Unlike refresh, mPage is not reset here, so the query carries whatever page the counter
        // holds when load is called.
        load("https://gw.store-service.example/member/pointOrder/list/", paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code==200){
                    List<Exchange> moreItem;
                    try {
                        moreItem = jsonObject.getJSONArray("data").toJavaList(Exchange.class);
                    }catch (Exception e){
                        moreItem = new ArrayList<>();
                    }
                    // false makes setData append these items to the current list.
                    setData(false,moreItem);
                }else {
                    view.toast(msg);
                    // On failure the message is shown and loadMoreFail is called; this method does
                    // not clear the list.
                    view.loadMoreFail();
                }
            }
        });
    }

    /**
     * Sends the order number as orderno under a path built from the cached user's unionid. On
     * success the whole list is reloaded from page 1.
     */
    public void receive(final String id){
        HashMap<String, String> params = new HashMap<>();
        params.put("orderno",id);
        view.loading("\u8bf7\u7a0d\u7b49",0xFF888888);
        get("https://gw.store-service.example/m/MiniProgram/Point/Finish/" + UserInfo.getCache().getUnionid() + "/", params, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code==200){
                    //刷新数据
                    refresh();
                }
                // The message is shown for success and failure alike.
                view.toast(msg);
            }

            @Override
            public void complete() {
                super.complete();
                // Closes the loading view opened before the request.
                view.loadComplete();
            }
        });
    }

    /**
     * Sends a JSON body with order_no and a fixed operate_status value to a path keyed by the
     * cached unionid. Like receive, it reloads page 1 on code 200.
     */
    public void remind(String id) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("order_no",id);
        jsonObject.put("operate_status","\u786e\u8ba4");
        view.loading("\u8bf7\u7a0d\u7b49",0xFF888888);
        post("https://gw.store-service.example/m/MiniProgram/PointOrderStatus/"
                + UserInfo.getCache().getUnionid() + "/", jsonObject.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code==200){
                    refresh();
                }
                view.toast(msg);
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    /**
     * Sends the scanned text as the code parameter. On code 200 only scanSuccess is called; the
     * list is not refreshed here.
     */
    public void scan(String qr) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code",qr);
        view.loading("\u626b\u7801\u6838\u9500\u4e2d",0xFF888888);
        get("https://gw.store-service.example/member/pointOrder/cancel", params, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code==200) {
                    view.scanSuccess();
                }
                view.toast(msg);
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
