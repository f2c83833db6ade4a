/*
 * Extends BaseIView with refresh-finished, argument-free data-update and go-back callbacks.
 */
package com.elritra.superadvise.view.fragment.home.cloud.refund.manage;

import com.elritra.superadvise.base.BaseIView;

public interface IExamineView extends BaseIView {
    void refreshComplete();
    void updateData();
    void back();
}
