/*
 * Fetches one member's detail for a store and keeps it for the view. The store comes from the
 * bundle, or from the user cache when that fails. refresh() requests the detail with the store's
 * department id and stores the parsed result, null if parsing fails. Because updateData() takes no
 * argument, the view reads the result back through getDetail(), and getMembership_id() and
 * getStore() expose the inputs.
 */
package com.elritra.superadvise.presenter.fragment.home.base.mine.member;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IMemberDetailView;

import java.util.HashMap;

public class MemberDetailPresenter extends BasePresenter<IMemberDetailView> {
    private String membership_id;
    private MemberDetail detail;
    private Store store;

    public String getMembership_id() {
        return membership_id;
    }

    public MemberDetailPresenter(Bundle bundle) {
        if (bundle != null) {
            this.membership_id = bundle.getString("member_id");
            try {
                // If reading the store JSON throws, the cache's current store is used instead.
                this.store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
            } catch (Exception e) {
                this.store = UserInfo.getCache().currentStore();
            }
        }
    }

    public MemberDetail getDetail() {
        return detail;
    }

    public Store getStore() {
        return store;
    }

    public void refresh() {
        HashMap<String, String> params = new HashMap<>();
        params.put("departmentId", store.getDepartment_id());
        get(Url.MemberDetail + membership_id, params, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    try {
                        detail = json.getJSONObject("data").toJavaObject(MemberDetail.class);
                    } catch (Exception e) {
                        // A failed parse resets detail to null, so getDetail() does not return the
                        // member from an earlier refresh.
                        detail = null;
                    }
                    view.updateData();
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                // Skips the refresh-complete call when no view is attached at that point.
                if (view == null) return;
                view.refreshComplete();
            }
        });
    }
}
