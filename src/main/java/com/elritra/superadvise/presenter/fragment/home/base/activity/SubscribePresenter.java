/*
 * Holds three flags, one each for the all, unassigned and assigned lists, and checks invite
 * permission. The constructor sets every flag to true; in this class they change only through
 * their setters. invitePermissions() shows loading, calls the permission check, and treats the
 * response "message" field as an entry type. It acts only on type "0", passing the view a JSON
 * array that holds one InviteStore. Other types do nothing, a non-200 code shows the message, and
 * complete() closes the loading indicator.
 */
package com.elritra.superadvise.presenter.fragment.home.base.activity;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.home.work.invite.InviteStore;
import com.elritra.superadvise.view.fragment.home.base.activity.ISubscribeView;

import java.util.ArrayList;
import java.util.List;

public class SubscribePresenter extends BasePresenter<ISubscribeView> {

    private boolean bAll;

    /**
     * Getter for bAll; the value is whatever setAll last stored, true at construction.
     */
    public boolean refreshAll() {
        return bAll;
    }

    public void setAll(boolean all) {
        bAll = all;
    }

    private boolean bUnassigned;

    public boolean refreshUnassigned() {
        return bUnassigned;
    }

    public void setUnassigned(boolean unassigned) {
        bUnassigned = unassigned;
    }

    private boolean bAssigned;

    public boolean refreshAssigned() {
        return bAssigned;
    }

    public void setAssigned(boolean assigned) {
        bAssigned = assigned;
    }


    public SubscribePresenter() {
        super();

        // All three start true, so every getter returns true until a setter changes it.
        setAll(true);

        setUnassigned(true);

        setAssigned(true);
    }

    public void invitePermissions() {
        // Loading is shown with no text and color 0.
        view.loading(null, 0);

        get("https://gw.shop-api.example/member/memberinvite/checkPermissions/", null, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    // 判断入口
                    final String type = jsonObject.getString("message");
                    // 数据对象
                    List<InviteStore> data = new ArrayList<>();
                    // Only type "0" leads to the invite screen; any other value ends the call
                    // without action.
                    if ("0".equals(type)) {
                        InviteStore inviteStore;
                        try {
                            // A missing or unreadable "data" object becomes an empty InviteStore,
                            // so the list always holds exactly one element.
                            inviteStore = jsonObject.getJSONObject("data").toJavaObject(InviteStore.class);
                        } catch (Exception e) { inviteStore = new InviteStore(); }
                        data.add(inviteStore);

                        // The store goes over as a JSON string, e.g. "[{...}]", together with the
                        // type.
                        view.toInvite(type, JSONObject.toJSONString(data));
                    }
                } else {
                    view.toast(message);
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
