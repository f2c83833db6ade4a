/*
 * Marks the after-sales list screen, adding nothing beyond the generic list-view contract for
 * AfterSalesOrder items.
 */
package com.elritra.superadvise.view.fragment.home.cloud.after.sales;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesOrder;

public interface IAfterSalesView extends BaseListView<AfterSalesOrder> {
}
