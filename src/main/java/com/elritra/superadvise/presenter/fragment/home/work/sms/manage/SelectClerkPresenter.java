/*
 * Searches clerks by the mobile text in the view, 20 rows per request. refresh sets the page to 1
 * and replaces the list through the refresh path. load sends the current page down the load path.
 * paramsMap reads the mobile and page on every call.
 */
package com.elritra.superadvise.presenter.fragment.home.work.sms.manage;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.work.sms.manage.SMSClerk;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISelectClerkView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectClerkPresenter extends BaseListPresenter<SMSClerk, ISelectClerkView> {

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        // Read on each request. A load after the text has changed sends the new text with the old
        // page counter, because load does not reset mPage.
        map.put("mobile", view.getMobile());
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        return map;
    }

    @Override
    public void refresh() {
        mPage = 1;
        refresh(Url.SMSClerkList, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    List<SMSClerk> list;
                    try {
                        // An absent or non-array data field throws here and becomes an empty list.
                        list = object.getJSONArray("data").toJavaList(SMSClerk.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    mPage = 1;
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
        load(Url.SMSClerkList, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    List<SMSClerk> list;
                    try {
                        list = object.getJSONArray("data").toJavaList(SMSClerk.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    // false marks the load path; refresh passes true.
                    setData(false, list);
                } else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }
}
