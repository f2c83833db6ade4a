/*
 * Fetches one after-sales record by the id passed in the bundle and exposes it read-only through
 * getDetail. refresh stores the parsed record, tells the view to update, and ends the refresh
 * indicator in complete.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.after.sales;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesDetail;
import com.elritra.superadvise.view.fragment.home.cloud.after.sales.IDetailView;

public class DetailPresenter extends BasePresenter<IDetailView> {

    private AfterSalesDetail detail;

    /**
     * Lazily creates an empty record, so the view never reads null before refresh returns.
     */
    public AfterSalesDetail getDetail() {
        if (detail == null) {
            detail = new AfterSalesDetail();
        }
        return detail;
    }

    private String id;

    public DetailPresenter(Bundle bundle) {
        if (bundle != null) {
            id = bundle.getString("param");
        }
    }

    public void refresh() {
        get(Url.AfterSales.Detail + id, null, new CallbackJson() {
            @Override
            public void todo(JSONObject obj, int code, String msg) {
                if (code == 200) {
                    try {
                        // Any failure to read data, including a missing data key, substitutes an
                        // empty record so that updateData still runs.
                        detail = obj.getJSONObject("data").toJavaObject(AfterSalesDetail.class);
                    } catch (Exception e) {
                        detail = new AfterSalesDetail();
                    }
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
