/*
 * Takes a JSONObject result and an image string, opens a given wxPath, and signals the end of a
 * refresh.
 */
package com.elritra.superadvise.view.fragment.home.cloud.flash.sale;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseIView;

public interface IGoodsPosterView extends BaseIView {
    void updateData(JSONObject res);
    void openWXMiniProgram(String wxPath);
    void updateImage(String image);
    void refreshComplete();
}
