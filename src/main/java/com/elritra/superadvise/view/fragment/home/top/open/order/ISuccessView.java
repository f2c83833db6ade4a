/*
 * Declares a callback that receives two fastjson JSONObjects, the second named mobileData, and a
 * refresh-complete signal.
 */
package com.elritra.superadvise.view.fragment.home.top.open.order;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseIView;

public interface ISuccessView extends BaseIView {

    void updateData(JSONObject data, JSONObject mobileData);
    void refreshComplete();

}
