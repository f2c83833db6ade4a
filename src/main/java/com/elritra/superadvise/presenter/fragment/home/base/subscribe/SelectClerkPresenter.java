/*
 * Lists the clerks of one store, filtered by a name search from the view, so that one can be
 * picked to take over a reservation. refresh restarts at page 1 and load asks again with the same
 * kind of parameters. Both parse the data array into ClerkDetail items and pass them to setData.
 * transfer then posts the chosen user id together with the reservation id taken from the Bundle.
 */
package com.elritra.superadvise.presenter.fragment.home.base.subscribe;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.work.clerk.manage.ClerkDetail;
import com.elritra.superadvise.view.fragment.home.base.subscribe.ISelectClerkView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectClerkPresenter extends BaseListPresenter<ClerkDetail,ISelectClerkView>{

    /**
     * Both come from the Bundle and stay null without one: storeId filters the list and
     * reservationId is sent by transfer.
     */
    private String reservationId,storeId;

    public SelectClerkPresenter(Bundle bundle){
        if(bundle!=null){
            reservationId=bundle.getString("reservationId");
            storeId=bundle.getString("store_id");
        }
    }

    private HashMap<String, String> paramsMap() {
        HashMap<String,String> map=new HashMap<>();
        map.put("storeId",storeId);
        map.put("realName",view.getSearch());
        // mPage is read when the map is built, so refresh must set it before calling paramsMap().
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        return map;
    }

    @Override
    public void refresh(){
        // Set before paramsMap() so that the request asks for page 1, and set to 1 again when a
        // successful reply arrives.
        mPage=1;
        refresh(Url.ClerkManage.ClerkList,paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject object,int status,String result) {
                if(status==200){
                    List<ClerkDetail> list;
                    try {
                        list=object.getJSONArray("data").toJavaList(ClerkDetail.class);
                    }catch (Exception e){
                        list=new ArrayList<>();
                    }
                    mPage=1;
                    setData(true,list);
                }else{
                    view.toast(result);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load(){
        // mPage is sent as it currently stands, and nothing in this class advances it before a
        // load.
        load(Url.ClerkManage.ClerkList,paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject object, int status, String result) {
                if(status==200){
                    List<ClerkDetail> list;
                    try {
                        list=object.getJSONArray("data").toJavaList(ClerkDetail.class);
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

    //转单
    public void transfer(String userId) {
        // The body is a JSON string built here, not a parameter map like the one the list requests
        // use.
        JSONObject object=new JSONObject();
        object.put("userId",userId);
        object.put("reservationId",reservationId);
        view.loading(view.getStr(R.string.loading_26),Color.GRAY);
        post(Url.OrderTransfer, object.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject object, int status, String result) {
                // The server's message is shown on success and on failure alike, and
                // view.success() runs only on status 200.
                view.toast(result);
                if(status==200){
                    view.success();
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
