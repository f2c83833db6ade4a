/*
 * Holds the filter state for a sales report query and derives display text and request parameters
 * from it. The constructor seeds the cached current store, today as end date and a start date
 * offset -6 from today (both yyyy-MM-dd), plus the combined type label. The setters, clone and
 * paramsMap then all work from that state.
 */
package com.elritra.superadvise.model.home.work.report.sale;

import android.text.TextUtils;
import android.util.Log;

import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;

import java.util.Date;
import java.util.HashMap;

public class Search implements Cloneable
{
    private Store store;
    private String startDate;
    private String endDate;
    private String type;

    public Search() {
        store = UserInfo.getCache().currentStore();
        startDate = DateUtil.date2Str(DateUtil.getDay(new Date(), -6),"yyyy-MM-dd");
        endDate = DateUtil.date2Str(new Date(),"yyyy-MM-dd");
        type = "中央仓+本地仓";
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public Search clone(){
        Search clone = new Search();
        try {
            clone = (Search) super.clone();
        } catch (CloneNotSupportedException e) {
            Log.e("Search","clone",e);
        }
        return clone;
    }

    public String selectDateText() {
        // Returns null unless both dates are set; otherwise both are reformatted to MM月dd日 and
        // joined with a hyphen.
        if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate))
        return DateUtil.str2str(startDate,"yyyy-MM-dd","MM月dd日") + "-" + DateUtil.str2str(endDate,"yyyy-MM-dd","MM月dd日");
        return null;
    }

    /**
     * Prefers the store code, then the department code, and returns 空 when both are empty.
     */
    public String selectStoreText() {
        if(!TextUtils.isEmpty(store.getStore_code()))
        return store.getStore_code();
        if(!TextUtils.isEmpty(store.getDepartment_code())) return store.getDepartment_code();
        return "空";
    }

    /**
     * The arguments shadow the date fields, which are ignored here. Type 中央仓 sends 1, 本地仓 sends 2,
     * and anything else, including the default combined label or null, sends 0.
     */
    public HashMap<String, String> paramsMap(String startDate, String endDate) {
        HashMap<String, String> params = new HashMap<>();
        params.put("storeId",store.getDepartment_id());
        params.put("type","中央仓".equals(type) ? "1" : "本地仓".equals(type) ? "2" : "0");
        params.put("startDate",startDate);
        params.put("endDate",endDate);
        return params;
    }

}
