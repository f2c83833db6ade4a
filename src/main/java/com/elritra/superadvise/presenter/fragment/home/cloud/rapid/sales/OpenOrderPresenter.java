/*
 * Supports opening a new rapid-sales order. getProductData looks up a product by batch number and
 * store, using the same search parameters as the add-gift screen. It copies the product's current
 * material unit fee into its old-fee field before the view receives the product. preOrder posts
 * the assembled order JSON to the amount check, and loading is cleared in each complete.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.rapid.sales;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.cloud.rapid.sales.SpeedGoods;
import com.elritra.superadvise.view.fragment.home.cloud.rapid.sales.IOpenOrderView;

public class OpenOrderPresenter extends BasePresenter<IOpenOrderView> {
    public void getProductData(String batchNo, String storeId) {
        view.loading(view.getStr(R.string.loading_12), -7829368);
        get(Url.RapidSales.Search, getHashMap("batchNo", batchNo, "storeId", storeId, "retailType", "1", "speedOrderType", view.getSubOrderType()), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    SpeedGoods speedProduct = null;
                    try {
                        speedProduct = jsonObject.getJSONObject("data").toJavaObject(SpeedGoods.class);
                        // Records the received unit fee as the old fee before the view can change
                        // anything. If "data" is absent this chain throws, and the catch turns
                        // that into null and the toast_4 message.
                        speedProduct.setOldMaterialUnitFee(speedProduct.getMaterialUnitFee());
                    } catch (Exception e) {
                        speedProduct = null;
                    }
                    if (speedProduct == null) {
                        view.toast(view.getStr(R.string.toast_4));
                    } else {
                        view.addData(speedProduct);
                    }
                } else {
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


    /**
     * Sends the order data to the amount check and passes the result code and message to the view.
     */
    public void preOrder(JSONObject data) {
        view.loading("校验商品信息", -7829368);
        post(Url.RapidSales.MLAmount, data.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                // The response body is ignored; only the code and message reach the view, which
                // decides from them what happens next.
                view.mlSuccess(code, message);
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
