/*
 * Declares a single no-argument success callback on top of BaseIView.
 */
package com.elritra.superadvise.view.fragment.home.top.open.order;

import com.elritra.superadvise.base.BaseIView;

public interface IConfirmCancelView extends BaseIView {

    void success();

}
