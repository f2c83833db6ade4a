/*
 * Looks up and redeems a scanned code, which the view reports as either a coupon or a reservation.
 * refresh fetches the details for the code into data and asks the view to redraw. submit redeems
 * the code and reports success or failure through a dialog. A reservation submit reads instanceId
 * and code from data, so it depends on an earlier successful refresh.
 */
package com.elritra.superadvise.presenter.fragment.home.top.scan;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.view.fragment.home.top.scan.IScanWriteOffView;

import java.util.HashMap;

public class ScanWriteOffPresenter extends BasePresenter<IScanWriteOffView> {
    private JSONObject data;

    /**
     * Creates an empty object on first access so callers can read keys without a null check;
     * missing keys then return null.
     */
    public JSONObject getData() {
        if(null == data) {
            setData(new JSONObject());
        }
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void refresh() {
        String url = null;
        HashMap<String, String> params = null;
        // Coupons are looked up by code and reservations by id, both taken from view.getCode(). If
        // the view reports neither type, url stays null and no request is sent.
        if (view.isCoupon()) {
            url = Url.Scan.CouponInfo;
            params = getHashMap("code", view.getCode());
        } else {
            if (view.isReservation()) {
                url = Url.Scan.ReservationInfo;
                params = getHashMap("id", view.getCode());
            }
        }
        if (null != url && null != params) {
            get(url, params, new CallbackJson() {
                @Override
                public void complete() {
                    super.complete();
                    view.refreshComplete();
                }

                @Override
                public void todo(JSONObject json, int code, String msg) {
                    if (code == 200) {
                        ScanWriteOffPresenter.this.setData(json.getJSONObject("data"));
                        view.updateData();
                    } else {
                        view.toast(msg);
                    }
                }
            });
        }
    }

    public void submit() {
        view.loading(view.getStr(R.string.loading_17), -7829368);
        if (view.isCoupon()) {
            post(Url.Scan.CouponSubmit, getHashMap("code", view.getCode()), new CallbackJson() {
                @Override
                public void complete() {
                    super.complete();
                    view.loadComplete();
                }

                @Override
                public void todo(JSONObject json, int code, String msg) {
                    // The dialog gets true only for code 200 and shows the server message in both
                    // cases.
                    view.dialog(code == 200, msg);
                }
            });
        } else if(view.isReservation()) {
            get(Url.Scan.ReservationSubmit, getHashMap("instanceid", getData().getString("instanceId"), "code", getData().getString("code")), new CallbackJson() {
                @Override
                public void complete() {
                    super.complete();
                    view.loadComplete();
                }

                @Override
                public void todo(JSONObject json, int code, String msg) {
                    view.dialog(code == 200, msg);
                }
            });
        }
    }
}
