/*
 * Shows and edits one member's profile data for the store passed in the bundle. refresh() starts
 * two unchained requests: the member detail, scoped to the store's department id, and the member's
 * family list. Each passes its result to the view as it arrives. Only the detail request ends the
 * refresh state. update() posts the remark and memo typed in the view under a loading dialog that
 * its complete() closes. The parsed detail stays in a field so the view can read it back through
 * getDetail().
 */
package com.elritra.superadvise.presenter.fragment.home.base.mine.member;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.base.mine.member.Family;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IMemberDataView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemberDataPresenter extends BasePresenter<IMemberDataView> {
    private String membership_id;
    /**
     * Parsed from the JSON string under bundle key "store"; supplies departmentId for detail() and
     * update().
     */
    private Store store;

    public MemberDetail getDetail() {
        return detail;
    }

    private MemberDetail detail;

    public MemberDataPresenter(Bundle bundle) {
        if (bundle != null) {
            this.membership_id = bundle.getString("member_id");
            this.store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
        }
    }

    public void refresh() {
        // The calls are not chained, so the family list may reach the view before or after the
        // detail.
        detail();
        family();
    }

    private void detail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("departmentId", store.getDepartment_id());
        get(Url.MemberDetail + membership_id, params, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    try {
                        // A reply without a parsable data object leaves detail null, and the view
                        // still receives that null, so an earlier member is not kept.
                        detail = json.getJSONObject("data").toJavaObject(MemberDetail.class);
                    } catch (Exception e) {
                        detail = null;
                    }
                    view.updateData(getDetail());
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                // Only this request ends the refresh state; the family request never touches it.
                view.refreshComplete();
            }
        });
    }

    private void family() {
        get(Url.MemberFamily + membership_id, null, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<Family> data = null;
                    try {
                        // A missing or malformed array gives an empty list, so on 200 the view
                        // always receives a list, never null.
                        data = json.getJSONArray("data").toJavaList(Family.class);
                    } catch (Exception e) {
                        data = new ArrayList<>();
                    }
                    view.updateData(data);
                } else {
                    view.toast(msg);
                }
            }
        });
    }

    public void update() {
        HashMap<String, String> params = new HashMap<>();
        params.put("remark", view.getRemark());
        params.put("memo", view.getMemo());
        // departmentId and membershipId are added only when known, so an absent value is left out
        // of the post instead of being put as null.
        if (store != null) {
            params.put("departmentId", store.getDepartment_id());
        }
        if (membership_id != null) {
            params.put("membershipId", membership_id);
        }
        view.loading(view.getStr(R.string.loading_6), Color.GRAY);
        post(Url.MemberUpdate, params, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                // The server message is shown for both outcomes; success() runs only on 200.
                view.toast(msg);
                if (code == 200) {
                    view.success();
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
