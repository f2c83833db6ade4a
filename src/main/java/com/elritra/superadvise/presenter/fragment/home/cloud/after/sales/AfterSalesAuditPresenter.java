/*
 * Loads one after-sales return order by the id passed in the bundle and submits an audit decision
 * for it. refresh sends a GET with that id and stores the parsed order, its product lines and its
 * gifts in fields that the getters expose. It then hands the order and products to the view. audit
 * posts a JSON body with the same id, the chosen status and a required reason, and shows a loading
 * indicator until the request completes.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.after.sales;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesOrderDetail;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesOrderProduct;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGift;
import com.elritra.superadvise.view.fragment.home.cloud.after.sales.IAfterSalesAuditView;

import java.util.HashMap;
import java.util.List;

public class AfterSalesAuditPresenter extends BasePresenter<IAfterSalesAuditView> {

    /**
     * Return order id read from the order_id bundle entry. It stays null without a bundle, and it
     * is sent as both the detail query id and the audit returnId.
     */
    private String id;

    private AfterSalesOrderDetail detail;
    private List<AfterSalesOrderProduct> productList;
    private List<OrderGift> orderGiftList;

    public AfterSalesOrderDetail getDetail() {
        return detail;
    }

    public List<AfterSalesOrderProduct> getProductList() {
        return productList;
    }

    public List<OrderGift> getOrderGiftList() {
        return orderGiftList;
    }

    public AfterSalesAuditPresenter(Bundle bundle) {
        if (bundle != null) {
            id = bundle.getString("order_id");
        }
    }

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        return params;
    }

    public void refresh() {
        get(Url.AfterSales.Detail, paramsMap(), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    // The fields are assigned one after another. If a later section such as
                    // orderGiftList is absent, its lookup yields null and the next call throws.
                    // The earlier fields then keep their new values, updateData is skipped and the
                    // failure toast shows.
                    try {
                        JSONObject data = json.getJSONObject("data");
                        detail = data.getJSONObject("orderReturn").toJavaObject(AfterSalesOrderDetail.class);
                        productList = data.getJSONArray("orderReturnDetailVOList").toJavaList(AfterSalesOrderProduct.class);
                        orderGiftList = data.getJSONArray("orderGiftList").toJavaList(OrderGift.class);
                        view.updateData(detail, productList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.toast(R.string.toast_4);
                    }
                } else view.toast(msg);
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

    /**
     * A null or empty reason stops here with a prompt, so neither the request nor the loading
     * indicator is started.
     */
    public void audit(int approveStatus, String reason) {
        if (TextUtils.isEmpty(reason)) {
            view.toast(R.string.after_order_23);
            return;
        }
        JSONObject params = new JSONObject();
        params.put("returnId", id);
        params.put("approveStatus", approveStatus);
        params.put("handleNote", reason);
        view.loading(view.getStr(R.string.loading_9), Color.GRAY);
        post(Url.AfterSales.ZyAudit, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                // The server message is shown for success and failure alike. Only code 200 reports
                // the approveStatus, which is read from the top level of the response rather than
                // from data.
                view.toast(msg);
                if (code == 200) {
                    view.auditSuccess(json.getIntValue("approveStatus"));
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
