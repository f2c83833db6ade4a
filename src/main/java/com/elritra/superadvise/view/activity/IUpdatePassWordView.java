/*
 * Callbacks for the password-update screen: update and check success, code button state,
 * countdown.
 */
package com.elritra.superadvise.view.activity;

import com.elritra.superadvise.base.BaseIView;

public interface IUpdatePassWordView extends BaseIView {
    void updateSuccess();

    void checkSuccess();

    void enableGetCode(boolean type);

    void countdown();
}
