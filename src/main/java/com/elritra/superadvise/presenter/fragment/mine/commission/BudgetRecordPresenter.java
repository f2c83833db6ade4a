/*
 * Fetches pages of budget records for one merchant over a date range and feeds them to the list
 * view. The constructor works out the store and merchant id from the fragment's arguments.
 * refresh() and load() both build their query with paramsMap(), which reads the dates from the
 * view and the page from the inherited mPage. Because of that, refresh() must reset mPage before
 * it builds the query.
 */
package com.elritra.superadvise.presenter.fragment.mine.commission;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.mine.account.manage.RelateStore;
import com.elritra.superadvise.model.mine.commission.BudgetRecord;
import com.elritra.superadvise.view.fragment.mine.commission.IBudgetRecordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BudgetRecordPresenter extends BaseListPresenter<BudgetRecord, IBudgetRecordView> {

    /**
     * Store parsed from the "store" argument. It is null when that argument is absent or
     * unparseable, or when no arguments were passed, and then storeCode() and departmentName()
     * fall back to the cached user's values.
     */
    private RelateStore store;
    private String merid;

    public String storeCode() {
        return this.store == null ? UserInfo.getCache().getStore_code() : this.store.getStoreCode();
    }

    public String departmentName() {
        return this.store == null ? UserInfo.getCache().getDepartment_name() : this.store.getDepartmentName();
    }

    /**
     * If parsing the store JSON throws, the store is dropped and merid falls back to the plain
     * "merid" argument; with a null bundle both fields stay null.
     */
    public BudgetRecordPresenter(Bundle arg) {
        if (arg != null) {
            try {
                this.store = JSONObject.parseObject(arg.getString("store"), RelateStore.class);
            } catch (Exception e) {
                this.store = null;
            }
            this.merid = this.store == null ? arg.getString("merid") : this.store.getMerId();
        }
    }

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("startDate", view.startDate());
        params.put("endDate", view.endDate());
        params.put("page", String.valueOf(mPage));
        // Page size is fixed at 20 rows per request.
        params.put("rows", String.valueOf(20));
        params.put("merid", merid);
        return params;
    }

    public void refresh() {
        // Reset before paramsMap() runs, so the request asks for page 1.
        mPage = 1;
        refresh(Url.Commission.BudgetRecord, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<BudgetRecord> budgetRecords;
                    try {
                        // A missing or malformed "data" array gives an empty list instead of an
                        // error, so setData still receives a result.
                        budgetRecords = data.getJSONArray("data").toJavaList(BudgetRecord.class);
                    } catch (Exception e) {
                        budgetRecords = new ArrayList<>();
                    }
                    // Set to 1 again once the first page has arrived.
                    mPage = 1;
                    setData(true, budgetRecords);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        load(Url.Commission.BudgetRecord, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<BudgetRecord> budgetRecords;
                    try {
                        budgetRecords = data.getJSONArray("data").toJavaList(BudgetRecord.class);
                    } catch (Exception e) {
                        budgetRecords = new ArrayList<>();
                    }
                    setData(false, budgetRecords);
                } else {
                    // A failed further page shows the server message and reports the load failure,
                    // whereas a failed refresh switches to the empty view.
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }
}
