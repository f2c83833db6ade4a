/*
 * View contract for password reset: start a code countdown, turn code sending on or off, and
 * report check and update success.
 */
package com.elritra.superadvise.view.fragment.login;

import com.elritra.superadvise.base.BaseIView;

public interface IForgotPassWordView extends BaseIView {

    void countdown();

    void enableSendCode(boolean enable);

    void checkSuccess();

    void updateSuccess();
}
