/*
 * Extends BaseIView with argument-free data-update and refresh-finished callbacks.
 */
package com.elritra.superadvise.view.fragment.home.cloud.refund.manage;

import com.elritra.superadvise.base.BaseIView;

public interface IRefundDetailView extends BaseIView{
    void updateData();
    void refreshComplete();
}
