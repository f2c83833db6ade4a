/*
 * Backs the order-success screen. The constructor reads the order number, the payment currency
 * symbol and an optional JSON list of cancel items from the launch bundle. refresh fetches the
 * order and its store for that order number and passes both objects to the view. The getters fall
 * back to defaults, so the view can read them even when the bundle lacked the data.
 */
package com.elritra.superadvise.presenter.fragment.home.top.open.order;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.CurrencyType;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.top.open.order.ProductData;
import com.elritra.superadvise.view.fragment.home.top.open.order.ISuccessView;

import java.util.ArrayList;
import java.util.List;

public class SuccessPresenter extends BasePresenter<ISuccessView> {
    private String orderNo;

    public List<ProductData> getCancelData() {
        // This is null only when the bundle had no cancel_data. A new empty list is returned on
        // each call and is not stored, so adding to it changes nothing here.
        return cancelData == null ? new ArrayList<>() : cancelData;
    }

    private List<ProductData> cancelData;
    private String symbolNative; // 货币类型
    public String getSymbolNative() {
        // Empty covers both a missing bundle key and an empty string; in either case the cached
        // default currency's symbol is used.
        if (TextUtils.isEmpty(symbolNative)) {
            return CurrencyType.defaultObject().getSymbol_native();
        } else {
            return symbolNative;
        }
    }

    public SuccessPresenter(Bundle bundle) {
        super();
        if(null != bundle) {
            orderNo = bundle.getString("order_no");
            symbolNative = bundle.getString("pay_method_currency_type");
            String json = bundle.getString("cancel_data");
            if(!TextUtils.isEmpty(json)) {
                // Parses JSON array text into ProductData items. An empty or absent string leaves
                // cancelData null, which getCancelData covers.
                cancelData = JSONArray.parseArray(json).toJavaList(ProductData.class);
            }
        }
    }

    public void refresh() {
        get(Url.OrderSuccess + UserInfo.getCache().unionidOrId()  + "/" + orderNo, null, new CallbackJson() {
            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }

            @Override
            public void todo(JSONObject json, int code, String msg) {
                if(code == 200) {
                    // Both objects are read from the data field of the reply and handed over
                    // unchanged.
                    view.updateData(json.getJSONObject("data").getJSONObject("order"), json.getJSONObject("data").getJSONObject("store"));
                } else {
                    view.toast(msg);
                }
            }
        });
    }
}
