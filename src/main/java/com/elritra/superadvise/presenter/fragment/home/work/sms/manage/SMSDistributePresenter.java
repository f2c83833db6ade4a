/*
 * Gives SMS quota to selected users and shows how many messages remain. setIDs must be given the
 * target users before distribute is called. distribute posts their ids together with the number
 * read from the view, and on a 200 it calls smsNumber to fetch the new remaining count. Both
 * requests show a gray loading indicator and close it in complete.
 */
package com.elritra.superadvise.presenter.fragment.home.work.sms.manage;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSDistributeView;

import java.util.ArrayList;
import java.util.List;

public class SMSDistributePresenter extends BasePresenter<ISMSDistributeView> {

    /**
     * Starts empty, so calling distribute before setIDs posts an empty user_ids list. setIDs keeps
     * the caller's list itself, so later changes to that list affect the next post.
     */
    private List<String> ids = new ArrayList<>();

    public void setIDs(List<String> ids) {
        this.ids = ids;
    }

    /**
     * 查询剩余短信条数
     */
    public void smsNumber() {
        view.loading(view.getStr(R.string.loading_4), Color.GRAY);
        get(Url.SMSNumber, null, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    // With fastjson, getIntValue returns 0 for a missing key, so an empty response
                    // shows 0 rather than failing.
                    view.updateSMSNumber(object.getIntValue("data"));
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

    public void distribute() {
        JSONObject params = new JSONObject();
        // The list is put in as a list, so toJSONString writes it into the body as a JSON array.
        params.put("user_ids", ids);
        params.put("number", view.getDistributeNumber());
        view.loading(view.getStr(R.string.loading_34), Color.GRAY);
        post(Url.SMSDistribution, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                // The server message is shown whether the code is 200 or not.
                view.toast(msg);
                if (code == 200) {
                    // Fetches the count again so the view shows the balance after the
                    // distribution. This opens a second loading indicator.
                    smsNumber();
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
