/*
 * Holds one SMS send record, restored as JSON from saved state under "sms_detail". On refresh it
 * fetches the list of mobile numbers that record was sent to and passes them to the view. The
 * view's refresh indicator is closed either at once, when no record was restored, or from the
 * request callback's complete hook.
 */
package com.elritra.superadvise.presenter.fragment.home.work.sms.manage;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.home.work.sms.manage.SMSDetail;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSDetailView;

import java.util.ArrayList;
import java.util.List;

public class SMSDetailPresenter extends BasePresenter<ISMSDetailView> {

    private SMSDetail mDetail;

    /**
     * Never returns null. Without a restored record it builds a fresh empty SMSDetail and does not
     * store it, so each such call returns a new object.
     */
    public SMSDetail getRecord() {
        if (mDetail == null) {
            return new SMSDetail();
        }
        return mDetail;
    }

    /**
     * The record comes only from saved state. With a null Bundle, mDetail stays null and refresh
     * does nothing but stop the indicator.
     */
    public SMSDetailPresenter(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mDetail = JSONObject.parseObject(savedInstanceState.getString("sms_detail"), SMSDetail.class);
        }
    }

    public void refresh() {
        // Needs mDetail to be restored first; without it there is no record to load.
        if (mDetail == null) {
            view.refreshComplete();
            return;
        }
        // The record id goes straight into the path as smsinfo_id=<id>, so get is called with no
        // parameter map.
        String link = "https://gw.retail-api.example/base/sms/getSmsdetailBySmsinfoId/smsinfo_id=" + mDetail.getId();
        get(link, null, new CallbackJson() {

            @Override
            public void todo(JSONObject json, int status, String info) {
                if (status == 200) {
                    List<String> records;
                    try {
                        // If the data object or the mobileList array is missing, this throws and
                        // the catch substitutes an empty list, so the view is still updated.
                        records = json.getJSONObject("data").getJSONArray("mobileList").toJavaList(String.class);
                    } catch (Exception e) {
                        records = new ArrayList<>();
                    }
                    view.updateDetail(records);
                } else {
                    view.toast(info);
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
