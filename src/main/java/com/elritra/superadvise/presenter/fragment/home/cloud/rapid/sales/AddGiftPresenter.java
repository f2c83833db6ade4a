/*
 * Looks up a product by batch number for the add-gift screen, then attaches a gift to an existing
 * order through the same view. getProductData queries the rapid-sales search endpoint with retail
 * type "1" and the view's sub order type, and turns the "data" object into a SpeedGoods. addGift
 * posts the batch number against an order number. Each request shows a loading indicator before it
 * starts and clears it in complete.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.rapid.sales;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.cloud.rapid.sales.SpeedGoods;
import com.elritra.superadvise.view.fragment.home.cloud.rapid.sales.IAddGiftView;

public class AddGiftPresenter extends BasePresenter<IAddGiftView> {
    public void getProductData(String batchNo, String storeId) {
        view.loading(view.getStr(R.string.loading_12), -7829368);
        get(Url.RapidSales.Search, getHashMap("batchNo", batchNo, "storeId", storeId, "retailType", "1", "speedOrderType", view.getSubOrderType()), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    SpeedGoods speedProduct = null;
                    try {
                        // If the conversion throws, the exception is dropped and speedProduct
                        // stays null, which the next check turns into the toast_4 message.
                        speedProduct = jsonObject.getJSONObject("data").toJavaObject(SpeedGoods.class);
                    } catch (Exception e) {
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

    public void addGift(String orderNo, String batchNo) {
        view.loading("添加赠品", -7829368);
        // The order number travels in the map, while batchNo is passed as the separate body
        // argument.
        post(Url.RapidSales.AddGift, getHashMap("orderNo", orderNo), batchNo, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    view.addSuccess();
                }
                // The server message is toasted whatever the code, so addSuccess is also followed
                // by a toast.
                view.toast(message);
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
