/*
 * Extends IScanView and adds access to the ProductData list and updates to single items.
 */
package com.elritra.superadvise.view.fragment.home.top.open.order;

import com.elritra.superadvise.model.home.top.open.order.ProductData;

import java.util.List;

public interface IListView extends IScanView {

    List<ProductData> getData();
    void updateData(ProductData data);

}
