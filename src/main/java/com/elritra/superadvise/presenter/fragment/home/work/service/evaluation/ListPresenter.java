/*
 * Loads one department's service evaluations into a paged list, 20 rows per request. refresh sets
 * the inherited page counter to 1 and sends its result down the refresh path. load sends the page
 * the counter holds at that moment down the load path. Both build their query with paramsMap, so
 * the department is read from the view's current store at the time of each request. On a non-200
 * code, refresh shows the message and the empty view, and load shows the message and marks
 * load-more as failed.
 */
package com.elritra.superadvise.presenter.fragment.home.work.service.evaluation;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.work.service.evaluation.Evaluation;
import com.elritra.superadvise.view.fragment.home.work.service.evaluation.IListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListPresenter extends BaseListPresenter<Evaluation, IListView> {

    /**
     * Reads mPage at the moment it is called, so refresh has to set the counter before calling it.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        // Read from the view's store on every request, so a change of store only affects requests
        // sent after it.
        map.put("departmentId", view.getStore().getDepartment_id());
        return map;
    }

    @Override
    public void refresh() {
        mPage = 1;
        refresh(Url.ServiceEvaluation.List, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    List<Evaluation> list;
                    try {
                        // If the data field is absent or not an array, this throws and the catch
                        // falls back to an empty list, so the view still receives a result.
                        list = object.getJSONArray("data").toJavaList(Evaluation.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    mPage = 1;
                    // true is passed only on this refresh path; load passes false.
                    setData(true, list);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    @Override
    public void load() {
        load(Url.ServiceEvaluation.List, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    List<Evaluation> list;
                    try {
                        list = object.getJSONArray("data").toJavaList(Evaluation.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    // Nothing in this class changes mPage after a load.
                    setData(false, list);
                } else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }
}
