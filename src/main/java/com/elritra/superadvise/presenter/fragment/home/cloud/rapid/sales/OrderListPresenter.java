/*
 * Fetches a store's rapid-sales orders page by page and runs the order actions of the list.
 * refresh sets the page back to 1 before building the request, while load sends whatever page is
 * held at that moment. Both rebuild their parameters from the view on every call. Successful list
 * replies go through parse and then setData, with true marking a fresh first page. Cancel, push
 * and the unpushed-order check each open a loading indicator first and close it in complete().
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.rapid.sales;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.cloud.rapid.sales.OrderList;
import com.elritra.superadvise.model.home.cloud.rapid.sales.Search;
import com.elritra.superadvise.view.fragment.home.cloud.rapid.sales.IOrderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Paged rapid-sales orders of the view's store and sub-order type, 20 per page, filtered by the
 * view's Search. Also cancels an order, pushes one to POS and checks for orders not yet pushed.
 */
public class OrderListPresenter extends BaseListPresenter<OrderList, IOrderListView> {

    /**
     * The Search holds the status box text; the list request wants its code. "全部" sends none.
     */
    private String statusCode(String statusText) {
        if (statusText == null) return null;
        // Matching is on the exact box text. For example 已取消 becomes -1, and any text not listed
        // falls to the default and sends no status.
        switch (statusText) {
            case "待支付":
                return "0";
            case "已完成":
                return "3";
            case "已取消":
                return "-1";
            case "已关闭":
                return "4";
            default:
                return null;
        }
    }

    /**
     * Built fresh on every call, so a changed Search or sub-order type applies to the next refresh
     * or load.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(mRows));
        map.put("departmentId", view.getStore().getDepartment_id());
        if (!TextUtils.isEmpty(view.getSubOrderType())) {
            map.put("speedOrderType", view.getSubOrderType());
        }
        Search search = view.getSearch();
        if (search != null) {
            String status = statusCode(search.getOrderStatus());
            if (status != null) map.put("orderStatus", status);
            // Empty strings are skipped like null, so clearing a search field drops that filter
            // rather than sending an empty value.
            if (!TextUtils.isEmpty(search.getBatchNo())) map.put("batchNo", search.getBatchNo());
            if (!TextUtils.isEmpty(search.getStartDate())) map.put("startDate", search.getStartDate());
            if (!TextUtils.isEmpty(search.getEndDate())) map.put("endDate", search.getEndDate());
        }
        return map;
    }

    private List<OrderList> parse(JSONObject jsonObject) {
        try {
            // Any failure, such as a missing data key or a non-array value, ends in an empty list.
            // A 200 reply with an odd body therefore looks like a page with no orders.
            return jsonObject.getJSONArray("data").toJavaList(OrderList.class);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public void refresh() {
        // Must come before the next line, since paramsMap() reads mPage when the argument is
        // evaluated.
        mPage = 1;
        refresh(Url.CloudOrder.List, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    List<OrderList> list = parse(jsonObject);
                    // Sets the page to 1 again when the first page arrives, whatever mPage became
                    // while the request was running.
                    mPage = 1;
                    setData(true, list);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        // Does not touch mPage: the page number sent is the one held when this is called.
        load(Url.CloudOrder.List, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    setData(false, parse(jsonObject));
                } else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }

    public void cancelOrder(String orderNo) {
        view.loading("取消中", -7829368);
        get(Url.RapidSales.CancelOrder, getHashMap("orderNo", orderNo), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                // The server message is shown whether the call succeeded or not; only code 200
                // tells the view the order was cancelled.
                view.toast(message);
                if (code == 200) {
                    view.cancelOrderSuccess();
                }
            }

            @Override
            public void complete() {
                super.complete();
                // Closes the loading indicator opened before the request.
                view.loadComplete();
            }
        });
    }

    public void pushPOS(String orderNo) {
        view.loading("推送中", -7829368);
        // Push goes out as a POST, while cancel and the unpushed check go out as GET.
        post(Url.RapidSales.PushPOS, getHashMap("orderNo", orderNo), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                view.toast(message);
                if (code == 200) {
                    view.pushPOSSuccess();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    /**
     * Counts the store's orders not yet pushed to POS. With none the view gets an empty message
     * and opens the order form; otherwise it asks first with the returned text.
     */
    public void checkNotPushOrderNumber() {
        view.loading(view.getStr(R.string.loading_1), -7829368);
        get(Url.RapidSales.NotPushOrderNumber, getHashMap("storeId", view.getStore().getDepartment_id()), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    // fastjson's getIntValue yields 0 when data is missing, so that case also
                    // gives the empty text. With 3 the view gets 当前有3笔订单未推送POS，是否继续开单？.
                    int count = jsonObject.getIntValue("data");
                    view.checkNotPushOrderNumberSuccess(count > 0 ? "当前有" + count + "笔订单未推送POS，是否继续开单？" : "");
                } else {
                    // On failure the view only sees the toast; checkNotPushOrderNumberSuccess is
                    // not called.
                    view.toast(message);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
