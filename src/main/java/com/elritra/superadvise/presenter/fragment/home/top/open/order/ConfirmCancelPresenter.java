/*
 * Confirms the cancellation of a set of products. The constructor decodes the "cancel_data" JSON
 * array into ProductData items, json turns them into a list of barcodes, and cancel posts that
 * list while a loading dialog is shown. The server message is always toasted, and the view is told
 * of success only on code 200.
 */
package com.elritra.superadvise.presenter.fragment.home.top.open.order;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.top.open.order.ProductData;
import com.elritra.superadvise.view.fragment.home.top.open.order.IConfirmCancelView;

import java.util.ArrayList;
import java.util.List;

public class ConfirmCancelPresenter extends BasePresenter<IConfirmCancelView>{

    private List<ProductData> cancelData;

    public List<ProductData> getCancelData() {
        return cancelData;
    }

    public ConfirmCancelPresenter(Bundle bundle) {
        // cancel and json both rely on this list, so the presenter must be built with a bundle
        // holding "cancel_data".
        if(bundle != null) cancelData = JSONArray.parseArray(bundle.getString("cancel_data")).toJavaList(ProductData.class);
    }

    /**
     * For two products with barcodes A1 and B2 this yields {"product_code":["A1","B2"]}, in input
     * order; an empty list gives an empty array.
     */
    private String json() {
        JSONObject json = new JSONObject();
        List<String> code = new ArrayList<>();
        for(ProductData data : cancelData) {
            code.add(data.getProduct().getGoodsBarcode());
        }
        json.put("product_code", code);
        return json.toJSONString();
    }

    public void cancel() {
        view.loading(view.getStr(R.string.loading_19), Color.GRAY);
        post(Url.OpenOrder.CancelOrder, json(), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                view.toast(msg);
                if(code == 200) view.success();
            }
            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
