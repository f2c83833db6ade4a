/*
 * Loads the paged message list for three tab types (0, 1 and 2) and the per-type counts shown on
 * the tabs. Each type keeps its own page counter, which setPage resets or advances and paramsMap
 * turns into request parameters. refresh and load both finish in setData, which advances the
 * counter and decides whether more pages remain. A refresh also fires count, whose result updates
 * the tab figures separately from the list.
 */
package com.elritra.superadvise.presenter.fragment.main;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.message.Message;
import com.elritra.superadvise.model.message.MessageSearch;
import com.elritra.superadvise.view.fragment.main.IMessageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessagePresenter extends BaseListPresenter<Message, IMessageView> {

    private MessageSearch search = new MessageSearch();
    /**
     * Page counters for types 0, 1 and 2. Each holds the page the next request will ask for and
     * starts at 0 until a refresh sets it to 1.
     */
    private int allPage;
    private int unreadPage;
    private int todoPage;

    public MessageSearch getSearch() {
        return search;
    }

    public void setSearch(MessageSearch search) {
        this.search = search;
    }

    private HashMap<String, String> paramsMap(int type) {
        HashMap<String, String> params = new HashMap<>();
        // A type other than 0, 1 or 2 matches no case, so the request carries no page parameter.
        switch (type) {
            case 0:
                params.put("page", String.valueOf(allPage));
                break;
            case 1:
                params.put("page", String.valueOf(unreadPage));
                break;
            case 2:
                params.put("page", String.valueOf(todoPage));
                break;
        }
        // Page size 20 must match the size < 20 test in setData, which treats a short page as the
        // last one.
        params.put("rows", String.valueOf(20));
        params.put("sort", "create_date");
        params.put("dir", "desc");
        params.put("searchFileds", getSearch().searchFields(type));
        return params;
    }

    private void setPage(int type, boolean isRefresh) {
        switch (type) {
            case 0:
                allPage = isRefresh ? 1 : allPage + 1;
                break;
            case 1:
                unreadPage = isRefresh ? 1 : unreadPage + 1;
                break;
            case 2:
                todoPage = isRefresh ? 1 : todoPage + 1;
                break;
        }
    }

    public void refresh() {
        count();
        // Captured once so the response is applied to the type selected when the request went out,
        // and dropped if the user has switched tabs since.
        final int select = view.select();
        setPage(select, true);
        refresh(Url.Message.List, paramsMap(select), new CallbackRefresh() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (select != view.select()) return;
                if (code == 200) {
                    List<Message> list;
                    try {
                        list = object.getJSONArray("data").toJavaList(Message.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    // Trace for a successful refresh: the counter is 1 before the request and is
                    // set to 1 again here. setData then raises it to 2, so the next load asks for
                    // page 2.
                    setPage(select, true);
                    setData(true, list, select);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        final int select = view.select();
        load(Url.Message.List, paramsMap(select), new CallbackLoad() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                // This is the same tab check as in refresh: a page arriving after the user
                // switched tabs is discarded, and the counter is left unchanged.
                if (select != view.select()) return;
                if (code == 200) {
                    List<Message> list;
                    try {
                        list = object.getJSONArray("data").toJavaList(Message.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    setData(false, list, select);
                } else {
                    view.toast(msg);
                    // On failure the counter is not advanced, so the next load asks for the same
                    // page again.
                    view.loadMoreFail();
                }
            }
        });
    }

    private void setData(boolean power, List<Message> list, int select) {
        setPage(select, false);
        // A null list counts as size 0. For example, 13 items gives loadMoreEnd, while exactly 20
        // gives loadMoreComplete, and a later empty page then ends loading.
        int size = list == null ? 0 : list.size();
        if (power) {
            view.setNewData(list);
        } else {
            if (size > 0) view.addData(list);
        }
        if (size < 20) {
            view.loadMoreEnd(false);
        } else {
            view.loadMoreComplete();
        }
    }

    private void count() {
        HashMap<String, String> params = new HashMap<>();
        params.put("msgType", "all");
        get(Url.Message.Count, params, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (view == null) return;
                if (code == 200) {
                    int seen = 0, todo = 0, all = 0;
                    try {
                        JSONArray countArray = object.getJSONArray("data");
                        for (int i = 0; i < countArray.size(); i++) {
                            // Entries are matched by name, so their order does not matter and a
                            // repeated name keeps the last count.
                            JSONObject countItem = countArray.getJSONObject(i);
                            if ("seen".equals(countItem.getString("name"))) seen = countItem.getInteger("count");
                            if ("todo".equals(countItem.getString("name"))) todo = countItem.getInteger("count");
                            if ("all".equals(countItem.getString("name"))) all = Integer.parseInt(countItem.getString("count"));
                        }
                    } catch (Exception e) {
                        // 解析失败时全部归零
                        seen = 0;
                        todo = 0;
                        all = 0;
                    }
                    view.updateTab(all, seen, todo);
                }
            }
        });
    }

}
