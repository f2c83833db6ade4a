/*
 * Loads the details of one after-sales return order for read-only display, identified by the
 * order_id bundle entry. refresh requests the detail endpoint with that id and keeps the parsed
 * order, product lines and gifts in fields for the getters. It passes the order and products to
 * the view, then signals refreshComplete from the complete callback.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.after.sales;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesOrderDetail;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesOrderProduct;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGift;
import com.elritra.superadvise.view.fragment.home.cloud.after.sales.IAfterSalesDetailView;

import java.util.HashMap;
import java.util.List;

public class AfterSalesDetailPresenter extends BasePresenter<IAfterSalesDetailView> {

    /**
     * Null when no bundle was given; in that case null is what gets sent as the id query value.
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

    public AfterSalesDetailPresenter(Bundle bundle) {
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
                    // A missing data, orderReturn or array section makes a lookup return null, and
                    // the next call throws. The catch shows a fixed parse-failure text, but any
                    // fields set before the throw keep their new values.
                    try {
                        JSONObject data = json.getJSONObject("data");
                        detail = data.getJSONObject("orderReturn").toJavaObject(AfterSalesOrderDetail.class);
                        productList = data.getJSONArray("orderReturnDetailVOList").toJavaList(AfterSalesOrderProduct.class);
                        orderGiftList = data.getJSONArray("orderGiftList").toJavaList(OrderGift.class);
                        view.updateData(detail, productList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.toast("解析失败");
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
}
