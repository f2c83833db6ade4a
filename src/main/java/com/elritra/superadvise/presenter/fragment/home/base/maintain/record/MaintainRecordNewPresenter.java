/*
 * Posts a caller-built JSON body to Url.MaintainNew with the member id appended, shows the server
 * message, calls newSuccess on a 200 code and dismisses the loading dialog in complete(). The id
 * comes from the "member_id" Bundle entry and can be replaced with setId before newMaintain is
 * called.
 */
package com.elritra.superadvise.presenter.fragment.home.base.maintain.record;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.view.fragment.home.base.maintain.record.IMaintainRecordNewView;

public class MaintainRecordNewPresenter extends BasePresenter<IMaintainRecordNewView> {
    private String membership_id;
    private String name;

    public void setId(String id) {
        this.membership_id = id;
    }

    public String getId() {
        return membership_id;
    }

    public String getName() {
        return name;
    }

    public MaintainRecordNewPresenter(Bundle bundle) {
        if (bundle != null) {
            membership_id = bundle.getString("member_id");
            name = bundle.getString("member_name");
        }
    }

    public void newMaintain(String json) {
        view.loading(view.getStr(R.string.loading_23), Color.GRAY);
        // The id is appended by plain string concatenation, so the URL reflects whatever setId
        // last stored.
        post(Url.MaintainNew + membership_id, json, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int errorCode, String error) {
                // Toasted whatever the code; only 200 leads to newSuccess.
                view.toast(error);
                if (errorCode == 200) {
                    view.newSuccess();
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
