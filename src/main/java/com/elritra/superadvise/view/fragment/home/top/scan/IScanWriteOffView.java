/*
 * Extends BaseIView with getters for a code and two boolean flags, plus update, dialog and refresh
 * callbacks.
 */
package com.elritra.superadvise.view.fragment.home.top.scan;

import com.elritra.superadvise.base.BaseIView;

public interface IScanWriteOffView extends BaseIView {

    String getCode();

    boolean isReservation();

    boolean isCoupon();

    void updateData();

    /**
     * One method reports either outcome: isSuccess picks which, and msg carries the text.
     */
    void dialog(boolean isSuccess, String msg);

    void refreshComplete();

}
