/*
 * Builds the payment QR code for an order. It forms a payment page path from the view's orderNo
 * and asks the share-id service for an id tied to that path and the store's department. It then
 * gives the view a flash-sale link that carries the id. Both the loading state and the refresh
 * state are ended in complete.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.rapid.sales;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.common.WXShare;
import com.elritra.superadvise.view.fragment.home.cloud.rapid.sales.IQRCodeView;

public class QRCodePresenter extends BasePresenter<IQRCodeView> {

    public void refresh() {
        // For example, orderNo "A1" gives "/pages/payment/index?orderNo=A1".
        String page = "/pages/payment/index?orderNo=" + view.getData().getString("orderNo");
        view.loading(view.getStr(R.string.flash_sale_13), -7829368);
        post(Url.Common.ShareId, WXShare.flashShare(page, view.getStore().getDepartment_id()), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    String shareId = jsonObject.getJSONObject("data").getString("id");
                    // The link is MyBuild.URL followed by "/q/flashSale?shareId=" and the id; id
                    // "9" ends the link with "shareId=9".
                    view.updateQRCode(MyBuild.URL + "/q/flashSale?shareId=" + shareId);
                } else {
                    view.toast(message);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
                view.refreshComplete();
            }
        });
    }

}
