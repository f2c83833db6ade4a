/*
 * Declares an order-detail view that supplies its sub-order type, receives OrderDetail data and a
 * refresh-complete signal, and gets separate refund and push success callbacks.
 */
package com.elritra.superadvise.view.fragment.home.cloud.rapid.sales;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.cloud.rapid.sales.OrderDetail;

public interface IOrderDetailView extends BaseIView {

    String getSubOrderType();
    void updateData(OrderDetail data);
    void refreshComplete();

    void refundSuccess();
    void pushSuccess();

}
