/*
 * Holds a care template's text and a string-to-string map for the view to read through the two
 * getters. Both are filled once, from the Bundle given to the constructor.
 */
package com.elritra.superadvise.presenter.fragment.home.work.care;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.home.work.care.ICareTemplateView;

import java.util.HashMap;

public class CareTemplatePresenter extends BasePresenter<ICareTemplateView> {
    private String content;
    private final HashMap<String, String> map = new HashMap<>();

    public String getContent() {
        return content;
    }

    public HashMap<String, String> getMap() {
        return map;
    }

    /**
     * With a null bundle, content stays null and map stays empty. The "map" entry is parsed as a
     * JSON object and each value is read back as a string, e.g. {"a":1} puts a -> "1".
     */
    public CareTemplatePresenter(Bundle bundle){
        if (bundle != null){
            this.content = bundle.getString("template_content");
            String string = bundle.getString("map");
            try {
                JSONObject jsonObject = JSONObject.parseObject(string);
                for (String key : jsonObject.keySet())
                    map.put(key, jsonObject.getString(key));
            }catch (Exception e){
                // A parse failure is only printed, and map keeps any entries added before the
                // exception.
                e.printStackTrace();
            }
        }
    }
}
