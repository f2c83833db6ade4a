package com.elritra.superadvise.base;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.okhttp.CallBackUtil;
import com.elritra.superadvise.data.util.okhttp.HttpClient;
import com.elritra.superadvise.model.cache.Token;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public abstract class BaseListPresenter<T, V extends BaseListView<T>> extends BasePresenter<V> {

    protected void refresh(String url, HashMap<String, String> queryMap, final CallbackRefresh callback) {
        // Load-more stays off until CallbackRefresh.complete turns it back on.
        view.setEnableLoadMore(false);
        HttpClient.get(url)
                .setView(view)
                .setHeaderMap(Token.headerMap())
                .setQueryMap(queryMap)
                .execute(new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        callback.fail(call, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        callback.response(response);
                    }

                    @Override
                    public void http401(int code) {
                        callback.http(code);
                    }

                    @Override
                    public void onComplete() {
                        callback.complete();
                    }
                });
    }

    /**
     * Unlike refresh, this leaves load-more enabled; the outcome is signalled later by setData or
     * by loadMoreFail.
     */
    protected void load(String url, HashMap<String, String> queryMap, final CallbackLoad callback) {
        HttpClient.get(url)
                .setView(view)
                .setHeaderMap(Token.headerMap())
                .setQueryMap(queryMap)
                .execute(new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        callback.fail(call, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        callback.response(response);
                    }

                    @Override
                    public void http401(int code) {
                        callback.http(code);
                    }

                    @Override
                    public void onComplete() {
                        callback.complete();
                    }
                });
    }

    /**
     * Increments mPage on every call, even for a null or empty page. A refresh replaces the list
     * even with null, while a load only appends a non-empty page.
     */
    protected void setData(boolean isRefresh, List<T> data) {
        mPage++;
        int size = data == null ? 0 : data.size();
        if (isRefresh) {
            view.setNewData(data);
        } else {
            if (size > 0) {
                view.addData(data);
            }
        }
        // fewer than 20 items means there is nothing more to load
        if (size < 20) {
            // For example, a page of 12 items ends paging, but a page of exactly 20 leaves
            // load-more open, so an empty next page is what ends it.
            view.loadMoreEnd(false);
        } else {
            view.loadMoreComplete();
        }
    }

    /**
     * The list's first page and the next page; subclasses that page a list override them.
     */
    public void refresh() {
    }

    public void load() {
    }

    /**
     * Handles a first-page request; each method returns early once the view is null.
     */
    public abstract class CallbackRefresh extends Callback {

        public abstract void todo(JSONObject j, int code, String msg);

        @Override
        public void fail(Call call, Exception e) {
            if (view == null) {
                return;
            }
            super.fail(call, e);
            // A failed request replaces the list with the error view.
            view.setEmptyErrorView();
        }

        @Override
        public void response(String response) {
            if (view == null) {
                return;
            }
            // When the body yields no JSON object, the user is told and the empty-data view is
            // shown.
            JSONObject j = JSONObject.parseObject(response);
            if (j == null) {
                view.toast(R.string.http_response_empty);
                view.setEmptyDataView();
                return;
            }

            Integer code = j.getInteger("code");
            String msg = j.getString("message");
            if (code == null) {
                view.toast(R.string.http_code_empty);
                view.setEmptyDataView();
                return;
            }

            todo(j, code, msg);
        }

        @Override
        public void http(int code) {
            if (view == null) {
                return;
            }
            super.http(code);
            // A 401 does not switch to the error view; only other codes do.
            if (code != 401) {
                view.setEmptyErrorView();
            }
        }

        @Override
        public void complete() {
            if (view == null) {
                return;
            }
            super.complete();
            // Turns load-more back on after refresh disabled it, and ends the refresh indicator.
            view.setEnableLoadMore(true);
            view.refreshComplete();
        }
    }

    /**
     * Handles a next-page request: a failure, a missing body or code, or a non-401 HTTP code each
     * mark load-more as failed.
     */
    public abstract class CallbackLoad extends Callback {

        public abstract void todo(JSONObject j, int code, String msg);

        @Override
        public void fail(Call call, Exception e) {
            if (view == null) {
                return;
            }
            super.fail(call, e);
            view.loadMoreFail();
        }

        @Override
        public void response(String response) {
            if (view == null) {
                return;
            }
            JSONObject j = JSONObject.parseObject(response);
            if (j == null) {
                view.loadMoreFail();
                return;
            }

            Integer code = j.getInteger("code");
            String msg = j.getString("message");
            if (code == null) {
                view.loadMoreFail();
                return;
            }

            todo(j, code, msg);
        }

        @Override
        public void http(int code) {
            if (view == null) {
                return;
            }
            super.http(code);
            if (code != 401) {
                view.loadMoreFail();
            }
        }

        @Override
        public void complete() {
            // Only delegates; the load-more state is settled by setData or loadMoreFail rather
            // than here.
            super.complete();
        }
    }
}
