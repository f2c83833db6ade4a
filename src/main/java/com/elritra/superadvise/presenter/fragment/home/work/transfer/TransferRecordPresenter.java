/*
 * Pages through the transfer records of one store, keeping a separate page counter for each record
 * kind 1 to 4 so that switching kinds keeps each kind's place. The kind comes from the Bundle's
 * record_type, or from the view when that is 0. paramsMap builds each request from that kind's
 * counter, 20 rows a page. refresh resets the counter to 1 and load continues from it; setData
 * advances the counter after each accepted reply and tells the view whether more pages may follow.
 */
package com.elritra.superadvise.presenter.fragment.home.work.transfer;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.work.transfer.Record;
import com.elritra.superadvise.view.fragment.home.work.transfer.IRecordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransferRecordPresenter extends BaseListPresenter<Record, IRecordView> {
    private Store store;
    /**
     * Taken from record_type; Bundle.getInt gives 0 when the key is absent, and 0 makes getPage
     * follow the view's current kind.
     */
    private int type;
    /**
     * The next page to request for kinds 1, 2, 3 and 4; each starts at 1.
     */
    private int mPage1 = 1, mPage2 = 1, mPage3 = 1, mPage4 = 1;

    public TransferRecordPresenter(Bundle bundle) {
        if (bundle != null) {
            this.type = bundle.getInt("record_type");
            this.store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
        }
    }

    public int getType() {
        return type;
    }

    private HashMap<String, String> paramsMap(){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("page", String.valueOf(getPage()));
        // 20 rows per page, the same size below which setData treats a reply as the last page.
        hashMap.put("rows", String.valueOf(20));
        if (store != null) {
            hashMap.put("departmentId", store.getDepartment_id());
        }
        hashMap.put("type", String.valueOf(view.getType()));
        return hashMap;
    }

    private int getPage(){
        // Any kind other than 1 to 3 reads mPage4, while setPage ignores kinds outside 1 to 4, so
        // such a kind reads mPage4 but never advances it.
        switch(getType() == 0 ? view.getType() : getType()){
            case 1:
                return mPage1;
            case 2:
                return mPage2;
            case 3:
                return mPage3;
            case 4:
            default:
                return mPage4;
        }
    }

    private void setPage(int page){
        switch(view.getType()){
            case 1:
                mPage1 = page;
                break;
            case 2:
                mPage2 = page;
                break;
            case 3:
                mPage3 = page;
                break;
            case 4:
                mPage4 = page;
                break;
        }
    }

    public void refresh() {
        // Reset before paramsMap runs, so this request asks for page 1.
        setPage(1);
        // The kind asked for is kept: a reply that comes after the user switched tabs is dropped,
        // so it never lands in the other tab's list.
        final int kind = view.getType();
        refresh(Url.Transfer.Record, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (kind != view.getType()) {
                    return;
                }
                if (code == 200) {
                    List<Record> list = new ArrayList<>();
                    try {
                        if(object.getJSONObject("data").getJSONArray("list") != null) {
                            list = object.getJSONObject("data").getJSONArray("list").toJavaList(Record.class);
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    // Set to 1 again so that setData moves it to exactly 2, the page the next load
                    // asks for.
                    setPage(1);
                    setData(true, list);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        // When a reply is dropped because the kind changed, setData never runs, so this kind's
        // counter is not advanced and its next load asks for the same page again.
        final int kind = view.getType();
        load(Url.Transfer.Record, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (kind != view.getType()) {
                    return;
                }
                if (code == 200) {
                    List<Record> list = new ArrayList<>();
                    try {
                        if(object.getJSONObject("data").getJSONArray("list") != null) {
                            list = object.getJSONObject("data").getJSONArray("list").toJavaList(Record.class);
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    setData(false, list);
                } else {
                    // Unlike refresh, a failed load shows no toast; only loadMoreFail is called.
                    view.loadMoreFail();
                }
            }
        });
    }

    @Override
    protected void setData(boolean isRefresh, List<Record> list) {
        // Worked example: refresh asks for page 1, 20 rows return, the counter becomes 2 and
        // loadMoreComplete allows more; the next load asks for page 2, 5 rows return and are
        // appended, the counter becomes 3 and loadMoreEnd stops paging.
        setPage(getPage() + 1);
        // A null list counts as empty; on refresh it is still passed to setNewData, while an empty
        // load adds nothing.
        int size = list == null ? 0 : list.size();
        if (isRefresh) {
            view.setNewData(list);
        } else if (size > 0) {
            view.addData(list);
        }
        if (size < 20) {
            view.loadMoreEnd(false);
        } else {
            view.loadMoreComplete();
        }
    }
}
