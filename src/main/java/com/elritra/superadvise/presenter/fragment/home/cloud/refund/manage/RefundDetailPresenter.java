/*
 * Fetches one after-sales record for read-only display, using the id taken from the Bundle's "id"
 * entry. refresh sends a GET with that id, maps the reply's data object into refundDetail and asks
 * the view to redraw; any other code only shows the server message. The refresh indicator is ended
 * in complete, whatever the reply code.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.refund.manage;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.cloud.refund.manage.RefundDetail;
import com.elritra.superadvise.view.fragment.home.cloud.refund.manage.IRefundDetailView;

import java.util.HashMap;

public class RefundDetailPresenter extends BasePresenter<IRefundDetailView> {

    private String id;

    private RefundDetail refundDetail;

    public RefundDetail getRefundDetail() {
        return refundDetail;
    }

    public void setRefundDetail(RefundDetail refundDetail) {
        this.refundDetail = refundDetail;
    }

    public RefundDetailPresenter(Bundle bundle) {
        if(bundle != null) {
            this.id = bundle.getString("id");
        }
    }

    //------------------------------------- 功能函数 --------------------------------------------

    public void refresh() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        get(Url.AfterSales.Detail, map, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    // refundDetail is replaced only on code 200, so getRefundDetail returns null
                    // until the first successful load unless setRefundDetail was called.
                    refundDetail = jsonObject.getJSONObject("data").toJavaObject(RefundDetail.class);
                    view.updateData();
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

}
