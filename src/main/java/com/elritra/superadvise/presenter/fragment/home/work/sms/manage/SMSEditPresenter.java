/*
 * Keeps the members chosen as SMS recipients and sends the view's message text to all of their
 * mobile numbers in one POST. setMembers must be given a non-null list before send is called,
 * because send loops over the stored list directly. A loading indicator is shown before the
 * request and cleared in complete.
 */
package com.elritra.superadvise.presenter.fragment.home.work.sms.manage;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSEditView;

import java.util.ArrayList;
import java.util.List;

public class SMSEditPresenter extends BasePresenter<ISMSEditView> {

    private List<MemberDetail> mMembers;

    /**
     * Returns a new empty list when nothing has been set, so callers can iterate without a null
     * check; that list is not stored.
     */
    public List<MemberDetail> getMembers() {
        if (mMembers == null) {
            return new ArrayList<>();
        }
        return mMembers;
    }

    public void setMembers(List<MemberDetail> members) {
        mMembers = members;
    }

    public void send() {
        JSONObject params = new JSONObject();
        List<String> mobiles = new ArrayList<>();
        for (MemberDetail member : mMembers) {
            mobiles.add(member.getMobile());
        }
        // The JSON body has mobiles as an array of strings in member order and content as the
        // message text.
        params.put("mobiles", mobiles);
        params.put("content", view.getSMSContent());
        view.loading("正在发送", Color.GRAY);
        post("https://gw.retail-api.example/base/sms/sendSmsByMobiles", params.toJSONString(), new CallbackJson() {

            @Override
            public void todo(JSONObject json, int status, String info) {
                // The server message is shown for every status; only a 200 also reports success to
                // the view.
                view.toast(info);
                if (status == 200) {
                    view.sendSuccess();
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
