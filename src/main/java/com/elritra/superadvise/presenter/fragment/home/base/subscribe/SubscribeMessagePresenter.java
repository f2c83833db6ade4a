/*
 * Shows the reservation records of one store's department, split into tabs chosen by
 * view.select(). It also lets the user view an evaluation, confirm completion or cancel a
 * reservation. Each list request maps the tab to a status string and to its own page counter, so
 * paging in one tab leaves the others where they were. refresh and load note the tab when they are
 * called and drop a reply if the tab has changed since. The three action methods show a loading
 * dialog, send the reservation id, and end the dialog in complete().
 */
package com.elritra.superadvise.presenter.fragment.home.base.subscribe;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.subscribe.EvaluationDetail;
import com.elritra.superadvise.model.home.base.subscribe.SubscribeRecord;
import com.elritra.superadvise.view.fragment.home.base.subscribe.ISubscribeMessageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscribeMessagePresenter extends BaseListPresenter<SubscribeRecord, ISubscribeMessageView> {

    private Store store;

    public Store getStore() {
        return store;
    }

    public SubscribeMessagePresenter(Bundle bundle){
        if(bundle!=null){
            // Without a bundle, store stays null, and paramsMap() fails when it reads the
            // department id.
            store=JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
        }
    }

    private HashMap<String, String> paramsMap(boolean isRefresh) {
        HashMap<String,String> map=new HashMap<>();
        // status() and setPage() both switch on view.select(), so the status sent and the counter
        // used belong to the same tab.
        map.put("status",status());
        map.put("departmentId",store.getDepartment_id());
        // The type flag is "0" when the cached user's isDzOrJms() is true and "1" otherwise.
        map.put("type",UserInfo.getCache().isDzOrJms()?"0":"1");
        // Building the map changes state: setPage resets or advances the current tab's counter
        // before the request is sent.
        map.put("page", String.valueOf(setPage(isRefresh)));
        map.put("rows", String.valueOf(20));
        return map;
    }

    private String status() {
        // Values 1 to 5 map to fixed status codes, and any other value, 0 included, asks for
        // "all".
        switch (view.select()){
            case 1:
                return "1";
            case 2:
                return "2";
            case 3:
                return "3";
            case 4:
                return "-1"; //已取消
            case 5:
                return "-2"; //待处理
            default:
                return "all";
        }
    }

    /**
     * There is one counter per tab. They start at 0, so a load on a tab before any refresh asks
     * for page 1.
     */
    private int pageUntreated, pageServed, pageCompleted, pageEvaluated, pageCancelled, pageAll;

    /**
     * Returns the page to request for the current tab: when isRefresh is true the counter is set
     * to 1, otherwise it is incremented first. For example, on tab 2 after a refresh and two
     * loads, pageEvaluated is 3. Switching to tab 1 and refreshing sets pageServed to 1 and leaves
     * pageEvaluated at 3.
     */
    private int setPage(boolean isRefresh){
        int result=1;
        switch (view.select()){
            case 1:
                if(isRefresh){
                    pageServed=1;
                }else{
                    pageServed++;
                }
                result=pageServed;
                break;
            case 2:
                if(isRefresh){
                    pageEvaluated=1;
                }else{
                    pageEvaluated++;
                }
                result=pageEvaluated;
                break;
            case 3:
                if(isRefresh){
                    pageCompleted=1;
                }else{
                    pageCompleted++;
                }
                result=pageCompleted;
                break;
            case 4:
                if(isRefresh){
                    pageCancelled=1;
                }else{
                    pageCancelled++;
                }
                result=pageCancelled;
                break;
            case 5:
                if(isRefresh){
                    pageUntreated=1;
                }else{
                    pageUntreated++;
                }
                result=pageUntreated;
                break;
            default:
                if(isRefresh){
                    pageAll=1;
                }else{
                    pageAll++;
                }
                result=pageAll;
                break;
        }
        return result;
    }

    @Override
    public void refresh(){
        // The tab asked for is kept: a reply that comes after the user switched tabs is dropped,
        // so it never lands in the other tab's list.
        final int select=view.select();
        refresh(Url.SubscribeRecord,paramsMap(true), new CallbackRefresh() {
            @Override
            public void todo(JSONObject object,int status,String result) {
                if(select!=view.select()){
                    return;
                }
                if(status==200){
                    List<SubscribeRecord> list;
                    try {
                        list=object.getJSONArray("data").toJavaList(SubscribeRecord.class);
                    }catch (Exception e){
                        list=new ArrayList<>();
                    }
                    // The counter was already set to 1 when the map was built. This sets it to 1
                    // again for the same tab, which the check above shows is still selected.
                    setPage(true);
                    setData(true,list);
                }else{
                    view.toast(result);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load(){
        final int select=view.select();
        // paramsMap(false) advances the tab's counter when the request is built, before any reply,
        // and a reply dropped by the tab check below leaves it advanced.
        load(Url.SubscribeRecord,paramsMap(false), new CallbackLoad() {
            @Override
            public void todo(JSONObject object, int status, String result) {
                if(select!=view.select()){
                    return;
                }
                if(status==200){
                    List<SubscribeRecord> list;
                    try {
                        list=object.getJSONArray("data").toJavaList(SubscribeRecord.class);
                    }catch (Exception e){
                        list=new ArrayList<>();
                    }
                    setData(false,list);
                }else{
                    view.toast(result);
                    view.loadMoreFail();
                }
            }
        });
    }

    //查看评价
    public void seeEvaluate(String id){
        HashMap<String,String> map=new HashMap<>();
        map.put("reservationId",id);
        view.loading(view.getStr(R.string.loading_4),Color.GRAY);
        get(Url.SeeEvaluate, map, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int status, String result) {
                if(status==200){
                    // Unlike the list parsers, this has no try block, so a reply without a data
                    // object throws here instead of falling back to a default.
                    EvaluationDetail detail = object.getJSONObject("data").toJavaObject(EvaluationDetail.class);
                    view.toEvaluate(detail);
                }else{
                    view.toast(result);
                }
            }
            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });

    }

    //确认完成
    public void confirm(String id){
        JSONObject object=new JSONObject();
        object.put("reservationId",id);
        view.loading(view.getStr(R.string.loading_24),Color.GRAY);
        post(Url.ConfirmCompleted, object.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject object, int status, String result) {
                // The server's message is shown for both outcomes, and view.confirm() is called
                // only on status 200.
                view.toast(result);
                if(status==200){
                    view.confirm();
                }
            }
            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    //取消预约
    public void cancel(String id) {
        JSONObject object=new JSONObject();
        object.put("reservationId",id);
        view.loading(view.getStr(R.string.loading_25),Color.GRAY);
        post(Url.SubscribeCancel, object.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject object, int status, String result) {
                // As in confirm, the message is always shown, and view.cancel() runs only on
                // status 200.
                view.toast(result);
                if(status==200){
                    view.cancel();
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
