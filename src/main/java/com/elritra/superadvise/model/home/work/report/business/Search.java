/*
 * Holds the filter a report page queries with: the selected stores, start and end dates as
 * yyyy-MM-dd strings, and a warehouse type label. The constructor fills defaults from the cached
 * current store and today's date, the update methods swap in preset date ranges, and the text
 * methods render the selection for display. paramsMap turns stores and type into request
 * parameters, taking the dates as arguments rather than from the fields.
 */
package com.elritra.superadvise.model.home.work.report.business;

import android.text.TextUtils;
import android.util.Log;

import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Search implements Cloneable {

    private List<Store> storeList;
    private String startDate;
    private String endDate;
    private String type;

    /**
     * Defaults to the current store alone and a seven-day range, since six days back plus today
     * spans seven dates; the type label matches neither branch in paramsMap, so it is sent as "0".
     */
    public Search() {
        this.storeList = Collections.singletonList(UserInfo.getCache().currentStore());
        this.startDate = DateUtil.date2Str(DateUtil.getDay(new Date(), -6), "yyyy-MM-dd");
        this.endDate = DateUtil.date2Str(new Date(), "yyyy-MM-dd");
        this.type = "中央仓+本地仓";
    }

    public List<Store> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<Store> storeList) {
        this.storeList = storeList;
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

    /**
     * super.clone makes a shallow copy, so the clone shares the same storeList object;
     * setStoreList is needed to change one copy alone. The Search built first is only returned if
     * cloning throws.
     */
    @Override
    public Search clone() {
        Search obj = new Search();
        try {
            obj = (Search) super.clone();
        } catch (CloneNotSupportedException e) {
            Log.e("Search", "clone", e);
        }
        return obj;
    }

    /**
     * Start and end are both yesterday, so the range covers a single day.
     */
    public void updateYesterday() {
        startDate = DateUtil.date2Str(DateUtil.getDay(new Date(), -1), "yyyy-MM-dd");
        endDate = DateUtil.date2Str(DateUtil.getDay(new Date(), -1), "yyyy-MM-dd");
    }

    public void updateSevenDays() {
        startDate = DateUtil.date2Str(DateUtil.getDay(new Date(), -6), "yyyy-MM-dd");
        endDate = DateUtil.date2Str(new Date(), "yyyy-MM-dd");
    }

    public void updateCurrentMonth() {
        startDate = DateUtil.getFirstDayOfMonth("yyyy-MM-dd");
        endDate = DateUtil.date2Str(new Date(), "yyyy-MM-dd");
    }

    /**
     * Reformats both dates from yyyy-MM-dd to MM月dd日 joined by a hyphen; null if either date is
     * empty.
     */
    public String selectDateText() {
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            return DateUtil.str2str(startDate, "yyyy-MM-dd", "MM月dd日") + "-" +
                    DateUtil.str2str(endDate, "yyyy-MM-dd", "MM月dd日");
        }
        return null;
    }

    /**
     * Each store shows its store code, else its department code, else "空", comma-joined; no stores
     * gives an empty string, not null.
     */
    public String selectStoreText() {
        String select = "";
        if (storeList != null && !storeList.isEmpty()) {
            for (Store store : storeList) {
                String text;
                if (!TextUtils.isEmpty(store.getStore_code())) {
                    text = store.getStore_code();
                }
                else if (!TextUtils.isEmpty(store.getDepartment_code())) {
                    text = store.getDepartment_code();
                }
                else {
                    text = "空";
                }
                if (TextUtils.isEmpty(select)) {
                    select = text;
                }
                else {
                    select += "," + text;
                }
            }
        }
        return select;
    }

    /**
     * Ignores order: counts entries of this list that find an equal department id in the other,
     * then requires the count to equal both sizes. For [A,B] against [B,A] the count is 2,
     * matching both sizes, so it returns true.
     */
    public boolean equals(List<Store> storeList) {
        int size = 0;
        for (int i = 0; i < this.storeList.size(); i++) {
            for (int j = 0; j < storeList.size(); j++) {
                if (this.storeList.get(i).getDepartment_id().equals(
                        storeList.get(j).getDepartment_id())) {
                    size++;
                    break;
                }
            }
        }
        return size == storeList.size() && size == this.storeList.size();
    }

    /**
     * An empty list counts as single too.
     */
    public boolean isSingle() {
        return storeList == null || storeList.size() <= 1;
    }

    public HashMap<String, String> paramsMap(String startDate, String endDate) {
        HashMap<String, String> param = new HashMap<>();
        if (storeList != null && !storeList.isEmpty()) {
            String text = "";
            // Stores with an empty department id are skipped, and storeIds is left out entirely
            // when none remain.
            for (Store store : storeList) {
                if (!TextUtils.isEmpty(store.getDepartment_id())) {
                    if (TextUtils.isEmpty(text)) {
                        text = store.getDepartment_id();
                    }
                    else {
                        text += "," + store.getDepartment_id();
                    }
                }
            }
            if (!TextUtils.isEmpty(text)) {
                param.put("storeIds", text);
            }
        }
        // "中央仓" maps to "1", "本地仓" to "2", and any other label, including the constructor default,
        // to "0".
        param.put("type", "中央仓".equals(type) ? "1" : "本地仓".equals(type) ? "2" : "0");
        param.put("startDate", startDate);
        param.put("endDate", endDate);
        return param;
    }

}
