/*
 * View contract for account binding: confirm a bind, jump to WeChat, or finish the login.
 */
package com.elritra.superadvise.view.fragment.login;

import com.elritra.superadvise.base.BaseIView;

public interface IBindAccountView extends BaseIView {

    void confirmBind();

    void jumpWeChat();

    void loginSuccess();
}
