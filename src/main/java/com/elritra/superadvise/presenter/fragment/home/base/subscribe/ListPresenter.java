/*
 * Presenter for a paged list of SubscribeRecord items, filtered by the view's current status and
 * department. refresh and load both send the query from paramsMap, which reads the filters from
 * the view at call time and adds the page from mPage and 20 rows. The parsed items go to setData,
 * with true to replace and false to append. A refresh flag starts true and is cleared when a
 * refresh request completes. It can be read and set from outside through isRefresh and setRefresh.
 */
package com.elritra.superadvise.presenter.fragment.home.base.subscribe;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.subscribe.SubscribeRecord;
import com.elritra.superadvise.view.fragment.home.base.subscribe.IListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 预约告知型记录列表
 */

public class ListPresenter<V extends IListView> extends BaseListPresenter<SubscribeRecord,V> {

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    /**
     * Starts true and is set false in refresh's complete; only setRefresh sets it true again, and
     * nothing else in this class reads it.
     */
    private boolean refresh = true;

    public void refresh() {
        // Reset before paramsMap() runs, so the request asks for page 1.
        mPage = 1;
        refresh("https://gw.store-service.example/shop/reservation/showReservations4User", paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code== 200){
                    List<SubscribeRecord> dataList;
                    try {
                        // Bad or missing data becomes an empty list, so setData still gets called
                        // and shows nothing.
                        dataList = jsonObject.getJSONArray("data").toJavaList(SubscribeRecord.class);
                    }catch (Exception e){
                        dataList = new ArrayList<>();
                    }
                    mPage = 1;
                    setData(true,dataList);
                }else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }

            @Override
            public void complete() {
                super.complete();
                refresh = false;
            }
        });
    }

    /**
     * A view must be attached, since status and departmentId are taken from it on each call.
     * Changing a filter and then calling refresh sends the new values.
     */
    private HashMap<String, String> paramsMap(){
        HashMap<String, String> paramsMap = new HashMap<>();
        //支持筛选条件
        //预约状态
        paramsMap.put("status", view.getStatus());
        //预约分类
        paramsMap.put("departmentId", view.getDepartmentId());
        // type is 0 when the cached user's isDzOrJms is true, otherwise 1.
        paramsMap.put("type", UserInfo.getCache().isDzOrJms()?"0":"1");
        // 从哪页开始获取
        paramsMap.put("page",String.valueOf(mPage));
        // 一页显示条目数
        paramsMap.put("rows",String.valueOf(20));
        return paramsMap;
    }

    public void load() {
        // mPage is not reset here, so the query uses the counter as it stands.
        load("https://gw.store-service.example/shop/reservation/showReservations4User", paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code== 200){
                    List<SubscribeRecord> moreItem;
                    try {
                        moreItem = jsonObject.getJSONArray("data").toJavaList(SubscribeRecord.class);
                    }catch (Exception e){
                        moreItem = new ArrayList<>();
                    }
                    setData(false,moreItem);
                }else {
                    // On error the message is shown and loadMoreFail is called; the items already
                    // in the list are not replaced.
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }
}
