/*
 * Sends a return request for scanned items of one order. The constructor reads the scanned items
 * as a JSON array under "return" and the amount under "returnCount". requestReturn() posts them,
 * and getReturnCount() formats the amount for display.
 */
package com.elritra.superadvise.presenter.fragment.home.top.open.order;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.home.top.open.order.PostReturn;
import com.elritra.superadvise.model.home.top.open.order.ScanData;
import com.elritra.superadvise.view.fragment.home.top.open.order.IConfirmReturnView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ConfirmReturnPresenter extends BasePresenter<IConfirmReturnView> {

    private List<ScanData> mReturnData;
    private BigDecimal mReturnCount;

    public List<ScanData> getReturnData() {
        return mReturnData;
    }

    /**
     * Negates the stored amount and rounds it to two places half-up, so "-30" shows as "¥ 30.00"
     * and "12.345" as "¥ -12.35".
     */
    public String getReturnCount() {
        return "¥ " + BigDecimal.ZERO.subtract(mReturnCount).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    public ConfirmReturnPresenter(Bundle bundle) {
        if (bundle != null) {
            String s = bundle.getString("return");

            if (s != null) {
                mReturnData = JSONArray.parseArray(s).toJavaList(ScanData.class);
            }

            mReturnCount = new BigDecimal(bundle.getString("returnCount"));
        }
        // Only reached with a null value when there was no bundle, since the BigDecimal
        // constructor never returns null.
        if (mReturnCount == null) {
            mReturnCount = BigDecimal.ZERO;
        }
    }

    /**
     * The order number comes from the first scanned item, so the list must hold at least one
     * entry; every item's charg value goes into "product_code".
     */
    public void requestReturn() {
        JSONObject param = new JSONObject();
        param.put("out_orderno", mReturnData.get(0).getOrder_no());
        param.put("return", PostReturn.parseReturn(mReturnData));
        List<String> edQrCode = new ArrayList<>();
        for (ScanData scanData : mReturnData) {
            edQrCode.add(scanData.getCharg());
        }
        param.put("product_code", edQrCode);
        view.loading("正在退货", Color.GRAY);
        post("https://gw.shopgateway.example/m/MiniProgram/order/cancel/", param.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int i, String s2) {
                view.toast(s2);
                if (i == 200) {
                    // On success the view gets the order number and the returned items serialized
                    // back to JSON.
                    view.success(mReturnData.get(0).getOrder_no(), JSONObject.toJSONString(mReturnData));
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
