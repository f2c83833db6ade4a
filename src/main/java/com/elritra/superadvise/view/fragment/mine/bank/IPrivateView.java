/*
 * Supplies an account type string and receives JSONObject data plus a refresh-complete signal; the
 * pri views in this document extend it.
 */
package com.elritra.superadvise.view.fragment.mine.bank;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseIView;

public interface IPrivateView extends BaseIView {
    String accountType();

    void updateData(JSONObject jsonObject);

    void refreshComplete();
}
