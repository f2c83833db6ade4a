/*
 * Loads one store's consumption records, page by page, for the date range chosen on the view,
 * along with a header showing the order total and order count. It also runs three single-order
 * actions: a goods return, a push to POS, and a photo reminder. refresh() sends the list request
 * and the header request back to back, and their callbacks may arrive in either order. load() asks
 * for the next page, using the cursor the view supplies. Users for whom mCache.isDzOrJms() is
 * false get a userId filter on both the list and the header, so their results are limited to their
 * own records.
 */
package com.elritra.superadvise.presenter.fragment.home.base.consume.record;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.consume.record.Consume;
import com.elritra.superadvise.model.home.base.consume.record.ConsumeList;
import com.elritra.superadvise.view.fragment.home.base.consume.record.IConsumeRecordView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ConsumeRecordPresenter extends BaseListPresenter<Consume, IConsumeRecordView> {

    /**
     * Read once when the presenter is built; both the list and the header request take isDzOrJms
     * and the user id from here, so they apply the same scope.
     */
    private final UserInfo mCache = UserInfo.getCache();

    /**
     * The list and the header are requested independently, so either can fail without blocking the
     * other.
     */
    public void refresh() {
        // 列表
        getList(true);
        // 头数据
        getTopData();
    }

    public void load() {
        getList(false);
    }

    /**
     * A refresh leaves out cursorId so the server starts from the first page, and it turns off
     * load-more until complete() turns it back on. A load sends the view's cursor. Either way a
     * page holds at most 20 rows.
     */
    private void getList(final boolean isRefresh) {

        HashMap<String, String> map = new HashMap<>();
        // 刷新需要使关闭以加载
        if (isRefresh) view.setEnableLoadMore(false);
        // 加载更多需要添加参数
        else map.put("cursorId", view.getCursorId());
        // 每页只获取默认数量的数据
        map.put("rows", String.valueOf(20));
        // view.getStore() must return a store here, because its department id is read without a
        // null check; the dates are read fresh on each call.
        map.put("departmentId", view.getStore().getDepartment_id());
        map.put("startDateStr", view.getStartDateStr());
        map.put("endDateStr", view.getEndDateStr());
        // 员工只能获取自己的
        if (!mCache.isDzOrJms()) map.put("userId", mCache.getUser_id());

        get(Url.Consume.List, map, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    List<Consume> consumes = new ArrayList<>();
                    try {
                        // If data is missing or can't be converted, the empty list is kept, so a
                        // malformed 200 reply behaves like an empty page in setData.
                        consumes = jsonObject.getJSONArray("data").toJavaList(Consume.class);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    setData(isRefresh, consumes);
                } else {
                    // A failed refresh shows the empty view, while a failed load marks only the
                    // load-more as failed and keeps the rows already shown.
                    view.toast(msg);
                    if (isRefresh)
                        view.setEmptyDataView();
                    else
                        view.loadMoreFail();
                }
            }

            @Override
            public void complete() {
                super.complete();
                // Returns early when view is null, so the re-enable and refresh stop below only
                // touch an attached view.
                if (view == null) return;
                // 刷新时需要将刷新关闭
                if (isRefresh) {
                    // Reverses the setEnableLoadMore(false) that was called before the request
                    // went out.
                    view.setEnableLoadMore(true);
                    view.refreshComplete();
                }
            }
        });
    }

    /**
     * Sends the same store, date and user filters as the list, without paging. money and count
     * start as empty strings and are passed to updateTop on every reply, so a failed request
     * clears the header.
     */
    private void getTopData() {

        HashMap<String, String> map = new HashMap<>();
        map.put("departmentId", view.getStore().getDepartment_id());
        map.put("startDateStr", view.getStartDateStr());
        map.put("endDateStr", view.getEndDateStr());
        // 员工只能获取自己的
        if (!mCache.isDzOrJms()) map.put("userId", mCache.getUser_id());

        get(Url.Consume.TotalStore, map, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {

                String money = "";
                String count = "";

                if (code == 200) {

                    try {

                        JSONObject data = jsonObject.getJSONObject("data");

                        // The values are set one after another, so if orderTotal parses but
                        // reading orderCount throws, money keeps its value (for example "1280.50")
                        // and count stays "".
                        money = data.getBigDecimal("orderTotal").toString();
                        count = data.getBigDecimal("orderCount").toString();

                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                view.updateTop(money, count);
            }
        });
    }

    /**
     * The body looks like {"out_orderno":<order no>,"product_code":[<code>]}: one product code
     * inside a one-element array. The server message is shown either way, and returnSuccess runs
     * only on 200.
     */
    public void returnGoods(ConsumeList consumeList) {
        view.loading(view.getStr(R.string.loading_19), Color.GRAY);
        post(Url.OpenOrder.CancelOrder, getJSONObject(
                "out_orderno", consumeList.getOrderNo(),
                "product_code", Collections.singletonList(consumeList.getProductCode())
        ).toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                view.toast(msg);

                if (code == 200) view.returnSuccess();
            }

            @Override
            public void complete() {
                super.complete();

                if (view == null) return;

                view.loadComplete();
            }
        });
    }

    // 同步到POS
    public void pushAppOrder(String orderNo) {
        // Sends the order number as a query parameter. The message is always toasted, and
        // synSuccess runs only on a 200 reply.
        view.loading(view.getStr(R.string.loading_21), Color.GRAY);
        HashMap<String, String> map = getHashMap("orderNo", orderNo);

        get(Url.Consume.PushPOS, map, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                view.toast(msg);
                if (code == 200) view.synSuccess();
            }

            @Override
            public void complete() {
                super.complete();
                if (view == null) return;
                view.loadComplete();
            }
        });
    }

    /**
     * Reports only the server message; no success callback follows, whatever the code.
     */
    public void urgingPhoto(String orderNo, String userId) {

        view.loading(view.getStr(R.string.loading_37), Color.GRAY);
        HashMap<String, String> map = getHashMap("orderNo", orderNo, "userId", userId);

        get(Url.Consume.UrgingPhoto, map, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                view.toast(msg);
            }

            @Override
            public void complete() {
                super.complete();
                if (view == null) return;
                view.loadComplete();
            }
        });
    }
}
