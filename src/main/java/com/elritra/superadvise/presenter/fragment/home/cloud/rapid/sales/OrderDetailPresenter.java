/*
 * Loads one order's details and runs actions on it: refresh, a two-step refund and pushing the
 * order to POS. A refund first calls the refund-order endpoint, whose "data" string is a return
 * id. Only on success does it chain into amountRefund with that id, which shows its own loading
 * text. refresh signals its end through refreshComplete rather than a loading dialog.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.rapid.sales;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.cloud.rapid.sales.OrderDetail;
import com.elritra.superadvise.view.fragment.home.cloud.rapid.sales.IOrderDetailView;

import java.util.HashMap;

public class OrderDetailPresenter extends BasePresenter<IOrderDetailView> {
    public void refresh(String orderNo) {
        get(Url.CloudOrder.Detail, getHashMap("orderNo", orderNo), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    OrderDetail result = null;
                    try {
                        result = jsonObject.getJSONObject("data").toJavaObject(OrderDetail.class);
                    } catch (Exception e) {
                    }
                    // A parse failure is swallowed, so updateData may receive null even on a 200
                    // response.
                    view.updateData(result);
                } else {
                    view.toast(message);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

    public void submitRefund(String orderNo) {
        view.loading(view.getStr(R.string.loading_10), -7829368);
        get(Url.RapidSales.RefundOrder, getHashMap("orderNo", orderNo), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    // The second step starts only on code 200, and the "data" string is passed on
                    // as the return id.
                    amountRefund(jsonObject.getString("data"));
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
     * The message is toasted whatever the code, and refundSuccess follows only on 200.
     */
    private void amountRefund(String returnId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("returnId", returnId);
        view.loading(view.getStr(R.string.loading_19), -7829368);
        get(Url.RapidSales.OrderRefundZyZt, map, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                view.toast(message);
                if (code == 200) {
                    view.refundSuccess();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void pushPOS(String orderNo) {
        view.loading("推送中", -7829368);
        // Sent as a form map; pushSuccess runs on 200, and the message is toasted either way.
        post(Url.RapidSales.PushPOS, getHashMap("orderNo", orderNo), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    view.pushSuccess();
                }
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
