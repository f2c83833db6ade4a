/*
 * Declares refresh hooks and separate no-argument callbacks for a failed push and a successful
 * push.
 */
package com.elritra.superadvise.view.fragment.home.cloud.order.manage;

import com.elritra.superadvise.base.BaseIView;

public interface IPushPOSView extends BaseIView {

    void updateData();
    void refreshComplete();

    void pushFail();
    void pushSuccess();

}
