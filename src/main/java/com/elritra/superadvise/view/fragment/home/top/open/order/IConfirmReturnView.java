/*
 * Declares a success callback taking an order id and status, plus setup hooks for root-View
 * lookup, order info, confirm and return.
 */
package com.elritra.superadvise.view.fragment.home.top.open.order;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;

public interface IConfirmReturnView extends BaseIView {
    void success(String orderId, String status);

    void findViewById(View rootView);

    void initOrderInfo();

    void initConfirm();

    void initReturn();
}
