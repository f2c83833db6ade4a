/*
 * Pages a record list from one endpoint, keeping a separate page counter for each of four kinds,
 * chosen by the view's current tab. The constructor takes a fixed kind and a store from the
 * Bundle. paramsMap turns the current page, a fixed 20 rows, the store's department id and the
 * view's kind into request parameters. refresh resets the current kind to page 1 and replaces the
 * list, and load appends the next page. Both hand successful replies to setData, which advances
 * the counter and ends load-more once a page comes back short.
 */
package com.elritra.superadvise.presenter.fragment.home.work.transfer2;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.work.transfer2.Record;
import com.elritra.superadvise.view.fragment.home.work.transfer2.IRecordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransferRecordPresenter extends BaseListPresenter<Record, IRecordView> {

    /**
     * Kind read from the Bundle; it stays 0 when there is no Bundle or no "record_type", and
     * getPage then follows the view's kind instead.
     */
    private int type;
    /**
     * Stays null without a Bundle, in which case no departmentId is sent.
     */
    private Store store;

    public TransferRecordPresenter(Bundle bundle) {
        super();
        if (bundle != null) {
            type = bundle.getInt("record_type");
            store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
        }
    }

    public int getType() {
        return type;
    }

    /**
     * One page counter per kind, all starting at 1 from the initializer block below, so each tab's
     * list resumes from its own page.
     */
    private int mPage1;
    private int mPage2;
    private int mPage3;
    private int mPage4;

    {
        mPage1 = 1;
        mPage2 = 1;
        mPage3 = 1;
        mPage4 = 1;
    }

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(getPage()));
        map.put("rows", String.valueOf(20));
        if (store != null) {
            map.put("departmentId", store.getDepartment_id());
        }
        map.put("type", String.valueOf(view.getType()));
        return map;
    }

    private int getPage() {
        // Uses the Bundle kind when it is non-zero, else the view's kind; any kind other than 1, 2
        // or 3 reads the fourth counter.
        switch (getType() == 0 ? view.getType() : getType()) {
            case 1:
                return mPage1;
            case 2:
                return mPage2;
            case 3:
                return mPage3;
            default:
                return mPage4;
        }
    }

    private void setPage(int page) {
        // Keyed by the view's kind only; a kind outside 1 to 4 leaves every counter unchanged.
        switch (view.getType()) {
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
        setPage(1);
        // The kind asked for is kept: a reply that comes after the user switched tabs is dropped,
        // so it never lands in the other tab's list.
        final int kind = view.getType();
        refresh("https://gw.example/base/transfer/getRecordsList", paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (kind != view.getType()) {
                    return;
                }
                if (code == 200) {
                    List<Record> list = new ArrayList<>();
                    // A reply without data.list leaves the list empty, so the view gets an empty
                    // first page instead of an exception.
                    try {
                        list = data
                                .getJSONObject("data")
                                .getJSONArray("list")
                                .toJavaList(Record.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The reset must come before setData, which adds one: after a first page the
                    // counter is 2, so the next load asks for page 2.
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
        final int kind = view.getType();
        load("https://gw.example/base/transfer/getRecordsList", paramsMap(), new CallbackLoad() {

            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (kind != view.getType()) {
                    return;
                }
                if (code == 200) {
                    List<Record> list = new ArrayList<>();
                    try {
                        list = data
                                .getJSONObject("data")
                                .getJSONArray("list")
                                .toJavaList(Record.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setData(false, list);
                } else {
                    // The counter is not advanced on failure, so a retried load asks for the same
                    // page again.
                    view.loadMoreFail();
                }
            }
        });
    }

    @Override
    protected void setData(boolean isNew, List<Record> data) {
        setPage(getPage() + 1);
        int size = data == null ? 0 : data.size();
        if (isNew) {
            view.setNewData(data);
        } else if (size > 0) {
            view.addData(data);
        }
        // Compared with the 20 rows requested: 20 records mean more may follow, while 7 records
        // mean the last page was reached.
        if (size < 20) {
            view.loadMoreEnd(false);
        } else {
            view.loadMoreComplete();
        }
    }
}
