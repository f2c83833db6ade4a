/*
 * Shows one reservation's details. The record arrives in the Bundle as JSON, refresh fetches its
 * full detail by the record's id, and the view is told to redraw. seeEvaluate and upload fetch
 * more data for the same reservation. seeEvaluate reads the id from the fetched detail, so a
 * refresh must have returned first, while upload uses the record's id directly.
 */
package com.elritra.superadvise.presenter.fragment.home.base.subscribe;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.base.subscribe.SubscribeDetail;
import com.elritra.superadvise.model.home.base.subscribe.SubscribeRecord;
import com.elritra.superadvise.view.fragment.home.base.subscribe.IDetailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailPresenter extends BasePresenter<IDetailView> {

    private SubscribeRecord record;
    private SubscribeDetail detail;

    public SubscribeRecord getRecord() {
        return record;
    }

    public SubscribeDetail getDetail() {
        return detail;
    }

    public DetailPresenter(Bundle bundle){
        if(bundle!=null){
            // Without a bundle, record stays null, and refresh and upload both read its id.
            record=JSONObject.parseObject(bundle.getString("subscribe_record")).toJavaObject(SubscribeRecord.class);
        }
    }

    public void refresh(){
        HashMap<String,String> map=new HashMap<>();
        map.put("reservationId",record.getId());
        get(Url.SubscribeDetail, map, new CallbackJson() {
            @Override
            public void todo(JSONObject object,int status,String result) {
                if(status==200){
                    try {
                        detail=object.getJSONObject("data").toJavaObject(SubscribeDetail.class);
                    }catch (Exception e){
                        // On a parse failure an empty SubscribeDetail is stored, so after a 200
                        // reply getDetail() is not null when updateData runs.
                        detail=new SubscribeDetail();
                    }
                    view.updateData();
                }else{
                    view.toast(result);
                }
            }
            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

    //查看评价
    public void seeEvaluate(){
        HashMap<String,String> map=new HashMap<>();
        // detail is null until a refresh reply with status 200 has arrived, so calling this
        // earlier fails on this line.
        map.put("reservationId",detail.getId());
        view.loading(view.getStr(R.string.loading_4),Color.GRAY);
        get(Url.SeeEvaluate, map, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int status, String result) {
                if(status==200){
                    // The data object is passed on as raw JSON, and the view decides how to read
                    // it.
                    view.evaluate(object.getJSONObject("data"));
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

    //查看上传内容
    public void upload(){
        // The id is part of the path, with no parameter map: id "42" gives Url.SubscribeUpload +
        // "42/".
        post(Url.SubscribeUpload + record.getId()+"/", new CallbackJson() {
            @Override
            public void todo(JSONObject object,int status,String result) {
                if(status==200){
                    List<String> list;
                    try {
                        list=object.getJSONArray("data").toJavaList(String.class);
                    }catch (Exception e){
                        list=new ArrayList<>();
                    }
                    view.updateUpload(list);
                }else{
                    // A failed status gives null, while an unparsable 200 reply gives an empty
                    // list, so the view can tell the two apart.
                    view.updateUpload(null);
                }
            }
        });
    }

}
