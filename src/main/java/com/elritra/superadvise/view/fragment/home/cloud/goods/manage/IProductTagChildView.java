/*
 * List view of ProductTag items that supplies a type, a list of selected strings and a search
 * string, and is told to refresh with an isRefresh flag.
 */
package com.elritra.superadvise.view.fragment.home.cloud.goods.manage;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.cloud.goods.manage.ProductTag;

import java.util.List;

public interface IProductTagChildView extends BaseListView<ProductTag> {
    String getType();
    List<String> getSelected();
    String getSearch();

    void refresh(boolean isRefresh);
}
