/*
 * Holds the goods search form and turns it into a JSON list of filter fields through getJsonStr.
 * The sale flag and the store id list are sent on every call; product name, batch number, series
 * number and the time range are added only when non-empty. With no stores chosen, the ids come
 * from the stores cached in UserInfo. remainNumber, lockNumber and update are kept but never sent,
 * and reset clears the text fields and the store choice while keeping sale.
 */
package com.elritra.superadvise.model.home.cloud.goods.manage;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.common.SearchField;

import java.util.ArrayList;
import java.util.List;

public class SearchGoods {

    private String productName;//产品名称
    private String batchNo;//产品编码
    private String seriesNo;//款号
    private boolean sale;//是否卖品
    private List<Store> saleStoreids;//门店列表
    private String remainNumber;//可销售数量
    private String lockNumber;//有库存但被锁定的数量
    private String update;//是否即时更新
    private String startTime;//开始时间
    private String endTime;//结束时间

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getSeriesNo() {
        return seriesNo;
    }

    public void setSeriesNo(String seriesNo) {
        this.seriesNo = seriesNo;
    }

    public List<Store> getSaleStoreids() {
        return saleStoreids;
    }

    public void setSaleStoreids(List<Store> saleStoreids) {
        this.saleStoreids = saleStoreids;
    }

    public boolean isSale() {
        return sale;
    }

    public void setSale(boolean sale) {
        this.sale = sale;
    }

    public String getRemainNumber() {
        return remainNumber;
    }

    public void setRemainNumber(String remainNumber) {
        this.remainNumber = remainNumber;
    }

    public String getLockNumber() {
        return lockNumber;
    }

    public void setLockNumber(String lockNumber) {
        this.lockNumber = lockNumber;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getJsonStr() {
        List<SearchField> list = new ArrayList<>();
        // Boolean.valueOf boxes the primitive flag so it can be passed as the field's value.
        list.add(new SearchField("sale", Boolean.valueOf(sale), "eq"));
        List<Object> ids = new ArrayList<>();
        List<Store> stores = new ArrayList<>();
        // Chosen stores take priority, then the cached user stores; if both are null or empty,
        // stores stays an empty list and an empty id array is still sent. Example: no stores
        // chosen and two cached stores give saleStoreids with those two department ids.
        if (saleStoreids != null && !saleStoreids.isEmpty()) {
            stores = saleStoreids;
        } else if (UserInfo.getCache().getStores() != null && !UserInfo.getCache().getStores().isEmpty()) {
            stores = UserInfo.getCache().getStores();
        }
        for (Store store : stores) {
            // Only each store's department id goes into the filter, not the Store object.
            ids.add(store.getDepartment_id());
        }
        list.add(new SearchField("saleStoreids", ids, "eq"));
        // Null and "" are both skipped, so a field cleared to an empty string sends no filter.
        if (!TextUtils.isEmpty(productName)) {
            list.add(new SearchField("productName", productName, "eq"));
        }
        if (!TextUtils.isEmpty(batchNo)) {
            list.add(new SearchField("batchNo", batchNo, "eq"));
        }
        if (!TextUtils.isEmpty(seriesNo)) {
            list.add(new SearchField("seriesNo", seriesNo, "eq"));
        }
        // Like every other filter here, the start and end times use the "eq" operator.
        if (!TextUtils.isEmpty(startTime)) {
            list.add(new SearchField("startTime", startTime, "eq"));
        }
        if (!TextUtils.isEmpty(endTime)) {
            list.add(new SearchField("endTime", endTime, "eq"));
        }
        // fastjson writes the SearchField list as a JSON array in the order the fields were added.
        return JSONObject.toJSONString(list);
    }

    /**
     * Sets saleStoreids to an empty list instead of null, which getJsonStr treats the same way by
     * falling back to the cached stores; sale, remainNumber, lockNumber and update are left
     * unchanged.
     */
    public void reset() {
        saleStoreids = new ArrayList<>();
        productName = null;
        batchNo = null;
        seriesNo = null;
        startTime = null;
        endTime = null;
    }
}
