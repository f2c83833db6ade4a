/*
 * Loads a ranking list for one store's department over a date range, together with that store's
 * own ranking. The store comes from the Bundle as a JSON string, and the dates and the
 * order-or-member choice come from the view when refresh builds its request. The parsed list goes
 * to the view, and the store's own entry is kept for getRank().
 */
package com.elritra.superadvise.presenter.fragment.home.base.rank;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.base.rank.Rank;
import com.elritra.superadvise.view.fragment.home.base.rank.IRankView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankPresenter extends BaseListPresenter<Rank,IRankView>{

    private Store store;
    private Rank rank; //本店铺排名

    public Rank getRank() {
        return rank;
    }

    public RankPresenter(Bundle bundle){
        if(bundle!=null){
            // Without a bundle, store stays null and paramsMap() fails when it reads the
            // department id, so refresh needs a bundle that carries "store".
            store=JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
        }
    }

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map=new HashMap<>();
        map.put("department_id",store.getDepartment_id());
        map.put("startdate",view.getStartDate());
        map.put("enddate",view.getEndDate());
        return map;
    }

    @Override
    public void refresh(){
        // The endpoint is picked on each call: view.isOrder() true gives Url.RankOrder and false
        // gives Url.RankMember, with the same parameters either way.
        refresh(view.isOrder()?Url.RankOrder:Url.RankMember,paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject object,int status,String result) {
                if(status==200){
                    List<Rank> list;
                    // The two parts of data are parsed in separate try blocks, so a missing
                    // mapList gives an empty list without losing departmentRanking, and the other
                    // way round.
                    try {
                        list=object.getJSONObject("data").getJSONArray("mapList").toJavaList(Rank.class);
                    }catch (Exception e){
                        list=new ArrayList<>();
                    }
                    try {
                        rank=object.getJSONObject("data").getJSONObject("departmentRanking").toJavaObject(Rank.class);
                    }catch (Exception e){
                        rank=null;
                    }
                    // rank is assigned before this call, so a view reading getRank() while it
                    // shows the list sees this reply's value.
                    view.setNewData(list);
                }else{
                    view.toast(result);
                    view.setEmptyDataView();
                }
            }
        });

    }
}
