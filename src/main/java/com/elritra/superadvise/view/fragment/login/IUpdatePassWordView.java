/*
 * Has the same shape as IForgotPassWordView: a code countdown, a send toggle, and then the check
 * and update success callbacks.
 */
package com.elritra.superadvise.view.fragment.login;

import com.elritra.superadvise.base.BaseIView;

public interface IUpdatePassWordView extends BaseIView {

    void countdown();

    void enableSendCode(boolean enable);

    void checkSuccess();

    void updateSuccess();
}
