/*
 * Detail view that refreshes its data, ends a refresh, receives uploaded image strings and takes a
 * JSONObject evaluation result.
 */
package com.elritra.superadvise.view.fragment.home.base.subscribe;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseIView;

import java.util.List;

public interface IDetailView extends BaseIView {
    void updateData();
    void refreshComplete();
    void updateUpload(List<String> images);
    void evaluate(JSONObject res);
}
