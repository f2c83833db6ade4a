/*
 * Callbacks for the account-binding screen: login success and a rebind prompt.
 */
package com.elritra.superadvise.view.activity;

import com.elritra.superadvise.base.BaseIView;

public interface IBindAccountView extends BaseIView {
    void loginSuccess();

    void rebind(String result);
}
