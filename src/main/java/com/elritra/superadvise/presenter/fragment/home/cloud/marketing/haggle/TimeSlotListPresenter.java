/*
 * Loads the department's bargain time slots, marks as checked any slot whose id matches the
 * optional "time_slot" argument, and hands the list to the view. delete() removes one slot and, on
 * success, runs refresh() again, so the list and its check mark are rebuilt from the server. Both
 * requests use the store parsed once in the constructor, and both need it to be present.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.marketing.haggle;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.cloud.marketing.haggle.TimeSlot;
import com.elritra.superadvise.view.fragment.home.cloud.marketing.haggle.ITimeSlotListView;

import java.util.ArrayList;
import java.util.List;

public class TimeSlotListPresenter extends BaseListPresenter<TimeSlot,ITimeSlotListView> {

    private Store store;
    /**
     * Stays null when "time_slot" is absent or empty; in that case refresh() checks no item.
     */
    private TimeSlot timeSlot = null;

    public TimeSlotListPresenter(Bundle arguments) {
        if(arguments != null) {
            store = JSONObject.parseObject(arguments.getString("store"),Store.class);
            if(!TextUtils.isEmpty(arguments.getString("time_slot"))) {
                timeSlot = JSONObject.parseObject(arguments.getString("time_slot"),TimeSlot.class);
            }
        }
    }

    public void refresh() {
        refresh(Url.BargainInfo.List,getHashMap("departmentId",store.getDepartment_id()),new CallbackRefresh() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if(code == 200) {
                    List<TimeSlot> list = null;
                    try {
                        // Any exception while reading "data" falls back to an empty list, so the
                        // view gets an empty list instead of an error.
                        list = json.getJSONArray("data").toJavaList(TimeSlot.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    // For example, if the preselected slot has id "7", every listed slot with id
                    // "7" gets setCheck(true) and the rest keep their default.
                    if(list != null && !list.isEmpty() && timeSlot != null) {
                        for(TimeSlot timeSlot1 : list) {
                            if(timeSlot1.getId().equals(timeSlot.getId())) {
                                timeSlot1.setCheck(true);
                            }
                        }
                    }
                    view.setNewData(list);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    //删除时间段
    public void delete(String id) {
        view.loading(view.getStr(R.string.loading_27), Color.GRAY);
        // The delete body uses the key "department_id", while the list query uses "departmentId".
        post(Url.BargainInfo.Delete,getJSONObject("id",id,
                "department_id",store.getDepartment_id()).toJSONString(),new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if(code == 200) {
                    // Qualified with the outer class so the presenter's refresh() runs, reloading
                    // the list without the deleted slot.
                    TimeSlotListPresenter.this.refresh();
                } else {
                    view.toast(msg);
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
