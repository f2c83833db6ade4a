/*
 * Lists the advisers of one store and marks the one chosen before, so the selection screen opens
 * with it checked. The constructor reads the store id and the earlier adviser from its arguments.
 * refresh sends the store id and passes the marked list directly to the view's setNewData.
 */
package com.elritra.superadvise.presenter.fragment.home.base.mine.member;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.base.mine.member.Advise;
import com.elritra.superadvise.view.fragment.home.base.mine.member.ISelectAdviseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择顾问
 */

public class SelectAdvisePresenter extends BaseListPresenter<Advise, ISelectAdviseView> {
    private Advise advise;
    private String store_id;

    public SelectAdvisePresenter(Bundle args) {
        if (args != null) {
            store_id = args.getString("store_id");
            // The earlier adviser is parsed from JSON. Without arguments both fields stay null,
            // and store_id is then sent as null.
            advise = JSONObject.parseObject(args.getString("advise"), Advise.class);
        }
    }

    public void refresh() {
        HashMap<String, String> params = new HashMap<>();
        params.put("store_id", store_id);
        refresh(Url.AdviseList, params, new BaseListPresenter<Advise, ISelectAdviseView>.CallbackRefresh() {
            @Override
            public void todo(JSONObject object, int code, String message) {
                if (code == 200) {
                    List<Advise> list;
                    try {
                        list = object.getJSONArray("data").toJavaList(Advise.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    // Rows are matched by id, so every row with a matching id is checked. With no
                    // earlier adviser, or one with an empty id, no row is checked.
                    if (advise != null && !TextUtils.isEmpty(advise.getId())) {
                        for (Advise data : list) {
                            if (data.getId().equals(advise.getId())) {
                                data.setCheck(true);
                            }
                        }
                    }
                    view.setNewData(list);
                } else {
                    // On failure only a toast is shown, and the current list is kept.
                    view.toast(message);
                }
            }
        });
    }
}
