/*
 * Declares BaseIView callbacks taking a fastjson JSONObject, and a boolean flag with a message for
 * a dialog.
 */
package com.elritra.superadvise.view.fragment.home.top.scan;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseIView;

public interface IActivityView extends BaseIView {
    void updateData(JSONObject data);

    void dialog(boolean is, String message);
}
