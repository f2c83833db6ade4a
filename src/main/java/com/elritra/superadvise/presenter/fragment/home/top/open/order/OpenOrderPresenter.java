/*
 * Looks up a product by code for the user's store and passes it to the view only when its sell
 * status suits the requested type. Types 0 and 3 reject statuses 0 and 5, and types 1 and 4 reject
 * 1, 2, 3 and 5. Each rejection shows a message with the code filled in. Any other type gets
 * neither a toast nor searchSuccess, only the loadComplete from complete.
 */
package com.elritra.superadvise.presenter.fragment.home.top.open.order;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.top.open.order.ProductData;
import com.elritra.superadvise.view.fragment.home.top.open.order.IOpenOrderView;

import java.util.HashMap;

public class OpenOrderPresenter extends BasePresenter<IOpenOrderView> {

    public void scanData(final int type, final String code) {
        // A null or empty code returns before the loading indicator or any request.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The code is trimmed and uppercased. The same form replaces "xx" in the rejection
        // messages, so " ab1 " is shown as "AB1".
        params.put("productCode", code.trim().toUpperCase());
        params.put("storeId", UserInfo.getCache().getDepartment_id());
        view.loading(view.getStr(R.string.loading_12), -3355444);
        get(Url.OpenOrder.ScanProductCode, params, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int state, String msg) {
                if (state == 200) {
                    ProductData productData = ProductData.parse(jsonObject.getJSONObject("data"));
                    // A reply without a product shows toast_3 whatever the type.
                    if (productData.getProduct() == null) {
                        view.toast(R.string.toast_3);
                        return;
                    }
                    // Example: type 1 with sell 4 passes every check, while type 0 with sell 5
                    // shows open_order_9.
                    switch (type) {
                        case 0:
                        case 3:
                            if (productData.getSell() == 0) {
                                view.toast(view.getStr(R.string.open_order_8).replace("xx", code.trim().toUpperCase()));
                                return;
                            }
                            if (productData.getSell() == 5) {
                                view.toast(view.getStr(R.string.open_order_9).replace("xx", code.trim().toUpperCase()));
                                return;
                            }
                            // init runs only after the checks pass and before the view receives
                            // the product.
                            productData.init();
                            view.searchSuccess(type, productData);
                            break;
                        case 1:
                        case 4:
                            if (productData.getSell() == 1) {
                                view.toast(view.getStr(R.string.open_order_10).replace("xx", code.trim().toUpperCase()));
                                return;
                            }
                            if (productData.getSell() == 2) {
                                view.toast(view.getStr(R.string.open_order_11).replace("xx", code.trim().toUpperCase()));
                                return;
                            }
                            if (productData.getSell() == 3) {
                                view.toast(view.getStr(R.string.open_order_12).replace("xx", code.trim().toUpperCase()));
                                return;
                            }
                            if (productData.getSell() == 5) {
                                view.toast(view.getStr(R.string.open_order_9).replace("xx", code.trim().toUpperCase()));
                                return;
                            }
                            productData.init();
                            view.searchSuccess(type, productData);
                            break;
                    }
                } else {
                    view.toast(msg);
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
