/*
 * Pages through the failed entries of one transfer record, identified by the record id the view
 * supplies. refresh() restarts at page one and load() fetches further pages, both with 20 rows.
 * Each hands the parsed data.list rows to the base list presenter's setData with the matching
 * refresh flag.
 */
package com.elritra.superadvise.presenter.fragment.home.work.transfer;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.work.transfer.FailRecord;
import com.elritra.superadvise.view.fragment.home.work.transfer.IRecordFailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordFailPresenter extends BaseListPresenter<FailRecord ,IRecordFailView>{


    private HashMap<String,String> paramsMap(){
        HashMap<String,String> params=new HashMap<>();
        params.put("page",String.valueOf(mPage));
        params.put("rows",String.valueOf(20));
        // Read from the view on every call, so the view must hold a record before the first
        // refresh.
        params.put("transferinfo_id",view.getRecord().getId());
        return params;
    }

    /**
     * 刷新
     */
    public void refresh(){
        mPage=1;
        refresh(Url.Transfer.RecordFailList, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code==200){
                    List<FailRecord> list;
                    try{
                        // A missing or malformed data.list gives an empty list, so a bad reply
                        // shows as no rows rather than an error.
                        list=jsonObject.getJSONObject("data").getJSONArray("list").toJavaList(FailRecord.class);
                    }catch (Exception e){
                        e.fillInStackTrace();
                        list=new ArrayList<>();
                    }

                    mPage=1;
                    setData(true, list);
                }
                else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    /**
     * 加载更多
     */
    public void load(){
        load(Url.Transfer.RecordFailList, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code==200){
                    List<FailRecord> list;
                    try{
                        list=jsonObject.getJSONObject("data").getJSONArray("list").toJavaList(FailRecord.class);
                    }catch (Exception e){
                        e.fillInStackTrace();
                        list=new ArrayList<>();
                    }
                    setData(false, list);
                }
                else {
                    // A failed load only marks load-more as failed and, unlike refresh, shows no
                    // message.
                    view.loadMoreFail();
                }
            }
        });
    }


}
