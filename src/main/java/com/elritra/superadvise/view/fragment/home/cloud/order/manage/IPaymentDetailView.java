/*
 * Extends IDetailView, so implementers must also provide its refresh and data callbacks.
 */
package com.elritra.superadvise.view.fragment.home.cloud.order.manage;

public interface IPaymentDetailView extends IDetailView {

    void successTime();
    void editSuccess();

}
