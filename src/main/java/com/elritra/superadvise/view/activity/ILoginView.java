/*
 * Callbacks for the login screen: success, message dialog, binding with union id and avatar,
 * password update.
 */
package com.elritra.superadvise.view.activity;

import com.elritra.superadvise.base.BaseIView;

public interface ILoginView extends BaseIView {
    void loginSuccess();

    void dialog(String msg);

    void bindAccount(String unionid, String headimg);

    void updatePassWord(String mobile, String msg);
}
