package com.elritra.superadvise.presenter.fragment.home.work.sms.manage;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.work.sms.manage.SMSStore;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISelectStoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the full list of SMS recharge stores in one request, with no params or paging. It filters
 * the list by the store code from the view before showing it.
 */
public class SelectStorePresenter extends BaseListPresenter<SMSStore, ISelectStoreView> {

    @Override
    public void refresh() {
        refresh(Url.SMSRechargeStore, null, new CallbackRefresh() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    List<SMSStore> list;
                    try {
                        list = object.getJSONArray("data").toJavaList(SMSStore.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    setData(list);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    private void setData(List<SMSStore> list) {
        // An empty or null code shows every store.
        if (TextUtils.isEmpty(view.getStoreCode())) {
            view.setNewData(list);
            return;
        }
        List<SMSStore> stores = new ArrayList<>();
        for (SMSStore s : list) {
            // This is a case-sensitive substring match, and stores with an empty or null code are
            // dropped once a filter is set. For example, the filter "01" keeps codes "A01" and
            // "010" but drops "A10".
            if (!TextUtils.isEmpty(s.getDepartment_code()) && s.getDepartment_code().contains(view.getStoreCode())) {
                stores.add(s);
            }
        }
        // Replaces the list; an empty match clears the view.
        view.setNewData(stores);
    }
}
