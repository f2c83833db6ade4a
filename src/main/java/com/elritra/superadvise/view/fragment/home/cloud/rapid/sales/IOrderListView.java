/*
 * Narrows the base list-view contract to OrderList. Implementers supply the current Search, Store
 * and sub-order type, and receive callbacks for the not-pushed-order check, POS push and
 * cancellation. Only the first of these callbacks carries an order number.
 */
package com.elritra.superadvise.view.fragment.home.cloud.rapid.sales;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.cloud.rapid.sales.OrderList;
import com.elritra.superadvise.model.home.cloud.rapid.sales.Search;

public interface IOrderListView extends BaseListView<OrderList> {

    Search getSearch();
    Store getStore();
    String getSubOrderType();

    void checkNotPushOrderNumberSuccess(String orderNo);
    void pushPOSSuccess();
    void cancelOrderSuccess();

}
