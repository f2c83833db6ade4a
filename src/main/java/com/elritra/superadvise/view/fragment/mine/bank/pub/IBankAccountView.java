/*
 * Extends IPublicView with a picker update fed a JSONArray and message-carrying callbacks for
 * sign, save and save201, the last three mirroring the pri IAccountInfoView.
 */
package com.elritra.superadvise.view.fragment.mine.bank.pub;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.view.fragment.mine.bank.IPublicView;

public interface IBankAccountView extends IPublicView {
    void updatePicker(JSONArray array);

    void signSuccess(String message);

    void saveSuccess(String message);

    void save201(String message);
}
