/*
 * Holds the data a template screen receives in its Bundle: a template string and a
 * string-to-string map rebuilt from the JSON object stored under "map".
 */
package com.elritra.superadvise.presenter.fragment.home.work.invite;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.home.work.invite.IInviteTemplateView;

import java.util.HashMap;

public class InviteTemplatePresenter extends BasePresenter<IInviteTemplateView> {
    private String mTemplate;
    private HashMap<String, String> mMap = new HashMap<>();

    public String getTemplate() {
        return mTemplate;
    }

    public HashMap<String, String> getMap() {
        return mMap;
    }

    public InviteTemplatePresenter(Bundle bundle) {
        if (bundle != null) {
            mTemplate = bundle.getString("template");

            String mapStr = bundle.getString("map");
            // Each value is read with getString, so numbers and nested objects are stored as their
            // string form. Any exception while parsing or iterating is caught and printed, which
            // leaves mMap with whatever entries were added before it.
            try {
                JSONObject json = JSONObject.parseObject(mapStr);
                for (String key : json.keySet()) {
                    mMap.put(key, json.getString(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
