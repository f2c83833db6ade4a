/*
 * Shows the push records of one care task under three tabs, chosen by the view's checked id, and
 * each tab keeps its own page counter. Because of this, switching tabs leaves the other tabs'
 * positions alone. refresh asks for page 1 of its tab, passes the success and failure counts to
 * the view and leaves the counter at 2. load requests the current page and advances the counter
 * only on success. The tab id is read once per call and captured by the callback, so each reply
 * updates the tab it was requested for.
 */
package com.elritra.superadvise.presenter.fragment.home.work.care;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.work.care.CarePushRecord;
import com.elritra.superadvise.view.fragment.home.work.care.ICarePushRecordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarePushRecordPresenter extends BaseListPresenter<CarePushRecord, ICarePushRecordView> {
    /**
     * Read from the bundle once and sent as the id parameter on every request.
     */
    private String careId;

    /**
     * Next page to request for the member, WeChat and SMS tabs; each is 0 until a refresh of that
     * tab sets it.
     */
    private int pageMember, pageWeChat, pageSMS;

    public CarePushRecordPresenter(Bundle bundle) {
        super();
        if(null != bundle) {
            careId = bundle.getString("care_id");
        }
    }

    /**
     * Any checked id other than the three known tabs falls back to the member record url.
     */
    private String url() {
        if(view.checkID() == R.id.member) {
            return Url.CareRecordMemberPushRecord;
        } // 会员推送记录
        else if(view.checkID() == R.id.wechat) {
            return Url.CareRecordWeChatPushRecord;
        } // 门店人员微信推送记录
        else if(view.checkID() == R.id.sms) {
            return Url.CareRecordSMSPushRecord;
        } // 系统短信推送记录
        return Url.CareRecordMemberPushRecord;
    }

    private int getPage(int id) {
        if(id == R.id.wechat) {
            return pageWeChat;
        } else if(id == R.id.sms) {
            return pageSMS;
        }
        return pageMember;
    }

    /**
     * Any unknown id updates the member counter, matching the member fallback in url and getPage.
     */
    private void setPage(int id,boolean isRefresh) {
        if(id == R.id.wechat) {
            if(isRefresh) {
                pageWeChat = 1;
            } else {
                pageWeChat++;
            }
        } else if(id == R.id.sms) {
            if(isRefresh) {
                pageSMS = 1;
            } else {
                pageSMS++;
            }
        } else {
            if(isRefresh) {
                pageMember = 1;
            } else {
                pageMember++;
            }
        }
    }

    private HashMap<String, String> paramsMap(int id) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", careId);
        hashMap.put("page", String.valueOf(getPage(id)));
        hashMap.put("rows", String.valueOf(20));
        return hashMap;
    }

    @Override
    public void refresh() {
        int id = view.checkID();
        // A refresh always requests page 1 of the tab.
        setPage(id, true);
        refresh(url(), paramsMap(id), new CallbackRefresh() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if(code == 200) {
                    List<CarePushRecord> list = null;
                    try {
                        JSONObject data = json.getJSONObject("data");
                        String success = data.getString("success");
                        String fail = data.getString("fail");
                        view.updatePushData(success, fail);
                        // init is given the tab id along with the raw list array, so the records
                        // are built for the tab that was requested.
                        list = CarePushRecord.init(id, data.getJSONArray("list"));
                    } catch (Exception e) {
                        // If data or its fields are missing, the list falls back to empty, and the
                        // counts may not reach the view.
                        list = new ArrayList<>();
                    }
                    // Resetting and then stepping leaves the counter at 2, the page the next load
                    // requests. For example, refresh sends page=1, then a load sends page=2 and
                    // leaves the counter at 3.
                    setPage(id, true);
                    setPage(id, false);
                    view.setCurrent(id);
                    setData(true, list);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    @Override
    public void load() {
        int id = view.checkID();
        load(url(), paramsMap(id), new CallbackLoad() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if(code == 200) {
                    List<CarePushRecord> list = null;
                    try {
                        list = CarePushRecord.init(id, json.getJSONObject("data").getJSONArray("list"));
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    // Only a successful load advances the page, so after a failure the same page
                    // is requested again.
                    setPage(id, false);
                    setData(false, list);
                } else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }
}
