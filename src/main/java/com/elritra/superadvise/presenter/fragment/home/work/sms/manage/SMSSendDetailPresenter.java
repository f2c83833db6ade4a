/*
 * Presenter for the detail screen of one sent SMS record. The constructor reads the record from
 * the screen's arguments as JSON, and refresh requests the phone numbers that message went to,
 * using the record's id, then hands them to the view or shows the returned message.
 */
package com.elritra.superadvise.presenter.fragment.home.work.sms.manage;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.home.work.sms.manage.SMSSendRecord;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSSendDetailView;

import java.util.ArrayList;
import java.util.List;

public class SMSSendDetailPresenter extends BasePresenter<ISMSSendDetailView> {
    private SMSSendRecord record;

    public SMSSendRecord getRecord() {
        // A missing record is replaced by a new empty one on each call, so callers never get null
        // here.
        return record == null ? new SMSSendRecord() : record;
    }

    public SMSSendDetailPresenter(Bundle arg) {
        if (arg != null) {
            // Without arguments the record stays null, and getRecord supplies the empty fallback.
            record = JSONObject.parseObject(arg.getString("sms_send_record_detail"), SMSSendRecord.class);
        }
    }

    public void refresh() {
        get("https://gw.example/base/sms/getSmsdetailBySmsinfoId/smsinfo_id=" + getRecord().getId(), null, new CallbackJson(){
            @Override
            public void todo(JSONObject result, int code, String desc) {
                if (code == 200) {
                    List<String> numbers;
                    // Any failure while reading data.mobileList, such as a missing key, leads to
                    // an empty list, so the view is still updated.
                    try {
                        numbers = result.getJSONObject("data").getJSONArray("mobileList").toJavaList(String.class);
                    } catch (Exception e) {
                        numbers = new ArrayList<>();
                    }
                    view.updateDetail(numbers);
                } else {
                    view.toast(desc);
                }
            }

            @Override
            public void complete() {
                super.complete();
                // The parent's complete runs before the view is told the refresh has ended.
                view.refreshComplete();
            }
        });
    }
}
