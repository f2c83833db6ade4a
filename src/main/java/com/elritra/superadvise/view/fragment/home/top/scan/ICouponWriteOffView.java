/*
 * Callbacks the coupon write-off presenter uses to show coupon data, end the refresh and report
 * the result.
 */
package com.elritra.superadvise.view.fragment.home.top.scan;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseIView;

public interface ICouponWriteOffView extends BaseIView {
    void updateData(JSONObject data);

    void refreshComplete();

    void dialog(boolean ok, String msg);
}
