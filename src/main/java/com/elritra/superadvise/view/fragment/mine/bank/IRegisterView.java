/*
 * Receives JSONObject data and a refresh-complete signal, the same shape as IPrivateView but
 * without accountType.
 */
package com.elritra.superadvise.view.fragment.mine.bank;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseIView;

public interface IRegisterView extends BaseIView {

    void updateData(JSONObject jsonObject);

    void refreshComplete();
}
