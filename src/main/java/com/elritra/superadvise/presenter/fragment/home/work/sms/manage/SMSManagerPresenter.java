/*
 * Fetches the department's and the user's remaining SMS counts and passes them to the view as
 * strings. The view's refresh state is ended in complete.
 */
package com.elritra.superadvise.presenter.fragment.home.work.sms.manage;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSManagerView;

public class SMSManagerPresenter extends BasePresenter<ISMSManagerView> {

    public void refresh() {
        get(Url.SMSRemain, null, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    try {
                        JSONObject data = object.getJSONObject("data");
                        // A missing data object makes this throw. The empty catch then falls
                        // through to the null update below. On success, return skips that
                        // fallback.
                        view.updateSMSRemain(data.getString("department_remain"), data.getString("user_remain"));
                        return;
                    } catch (Exception e) {

                    }
                    // Reached only when reading data failed. Both counts are passed as null.
                    view.updateSMSRemain(null, null);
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
