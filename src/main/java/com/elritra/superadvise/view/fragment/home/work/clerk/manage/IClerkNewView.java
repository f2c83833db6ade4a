/*
 * Declares one argument-less BaseIView callback, newSuccess, for its implementer.
 */
package com.elritra.superadvise.view.fragment.home.work.clerk.manage;

import com.elritra.superadvise.base.BaseIView;

public interface IClerkNewView extends BaseIView {
    void newSuccess();
}
