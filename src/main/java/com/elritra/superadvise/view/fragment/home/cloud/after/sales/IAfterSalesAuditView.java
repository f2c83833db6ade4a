/*
 * Extends BaseIView with callbacks for an after-sales audit screen: finishing a refresh, receiving
 * an order detail together with its product list, and reporting audit success with an int type.
 */
package com.elritra.superadvise.view.fragment.home.cloud.after.sales;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesOrderDetail;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesOrderProduct;

import java.util.List;

public interface IAfterSalesAuditView extends BaseIView {
    void refreshComplete();
    void updateData(AfterSalesOrderDetail detail, List<AfterSalesOrderProduct> list);
    void auditSuccess(int type);
}
