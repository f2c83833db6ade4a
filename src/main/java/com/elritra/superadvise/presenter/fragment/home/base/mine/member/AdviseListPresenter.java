/*
 * Presenter for a single, unpaged list of Advise entries of one store, with one entry marked as
 * selected. The constructor reads the store id and a JSON-encoded selected entry from the
 * arguments. refresh fetches the list by store_id and sets check on the item whose id equals the
 * selected one. It then passes the list straight to the view and switches off load more, so the
 * whole list comes from one request.
 */
package com.elritra.superadvise.presenter.fragment.home.base.mine.member;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.home.base.mine.member.Advise;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IAdviseListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdviseListPresenter extends BaseListPresenter<Advise,IAdviseListView> {

    /**
     * 店铺id
     */
    private String store_id;


    /**
     * Replaces the selection used by the next refresh; items already shown keep their check flags
     * until then.
     */
    public void setSelectAdvise(Advise selectAdvise) {
        this.selectAdvise = selectAdvise;
    }

    /**
     * 选中的顾问
     */
    private Advise selectAdvise;

    public AdviseListPresenter(Bundle args) {
        if (args!=null){
            store_id = args.getString("store_id");
            // The selected entry is decoded from JSON text under the advise key. refresh compares
            // it with the fresh list by id only.
            selectAdvise = JSONObject.parseObject(args.getString("advise"),Advise.class);
        }
    }

    private HashMap<String, String> paramsMap(){
        HashMap<String, String> paramsMap = new HashMap<>();
        // store_id is put even when null. No page or rows are sent, so the request asks for the
        // whole list.
        paramsMap.put("store_id", store_id);
        return paramsMap;
    }

    public void refresh() {
        refresh("https://gw.store-service.example/member/user/getUserList", paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code==200){
                    List<Advise> dataList;
                    try {
                        dataList = jsonObject.getJSONArray("data").toJavaList(Advise.class);
                    }catch (Exception e){
                        dataList = new ArrayList<>();
                    }
                    //勾选
                    if (selectAdvise!=null) {
                        // Each item whose id equals the selected id is checked, and a null
                        // selected id checks none. With selected id 7 and items 5, 7, 9, only the
                        // second is checked.
                        for (Advise advise : dataList) {
                            if (selectAdvise.getId() != null && selectAdvise.getId().equals(advise.getId()))
                                advise.setCheck(true);
                        }
                    }
                    // setNewData is used instead of setData, so the inherited paging is bypassed.
                    view.setNewData(dataList);
                }else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.setEnableLoadMore(false);
            }
        });
    }


}
