/*
 * List view of AfterSalesList items that also supplies a page type string.
 */
package com.elritra.superadvise.view.fragment.home.cloud.after.sales;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesList;

public interface IListView extends BaseListView<AfterSalesList> {
    String getPageType();
}
