/*
 * BaseListView typed to AfterSalesOrder, adding no members beyond those the base declares.
 */
package com.elritra.superadvise.view.fragment.home.cloud.after.sales;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesOrder;

public interface IAfterSalesOrderView extends BaseListView<AfterSalesOrder> {
}
