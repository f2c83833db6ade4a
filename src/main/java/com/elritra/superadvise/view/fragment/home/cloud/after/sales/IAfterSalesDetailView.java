/*
 * Mirrors the audit view's refresh and data callbacks, without the audit result: one detail object
 * and its product list arrive in a single call.
 */
package com.elritra.superadvise.view.fragment.home.cloud.after.sales;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesOrderDetail;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesOrderProduct;

import java.util.List;

public interface IAfterSalesDetailView extends BaseIView {
    void refreshComplete();
    void updateData(AfterSalesOrderDetail data, List<AfterSalesOrderProduct> list);
}
