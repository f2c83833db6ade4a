/*
 * Fetches the first system notice for the chat screen. request asks for page 1 with a single row
 * and stores the first item if one arrives. complete tells the view to redraw the notice whether
 * or not the request succeeded.
 */
package com.elritra.superadvise.presenter.fragment.main;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.mine.SystemNotice;
import com.elritra.superadvise.view.fragment.main.IChatView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatPresenter extends BasePresenter<IChatView> {

    private SystemNotice notice;

    public ChatPresenter() {
        // Starting with an empty SystemNotice means getNotice does not return null, even before a
        // request or after a failed one.
        notice = new SystemNotice();
    }

    public SystemNotice getNotice() {
        return notice;
    }

    //------------------------------------- 功能函数 --------------------------------------------

    public void request() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("page", "1");
        paramsMap.put("rows", "1");
        get(Url.SystemNoticeList, paramsMap, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    List<SystemNotice> list;
                    try {
                        list = jsonObject.getJSONArray("data").toJavaList(SystemNotice.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    // An empty page or a non-200 reply keeps the previous notice.
                    if(list.size() > 0) {
                        notice = list.get(0);
                    }
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshNotice();
            }
        });
    }

}
