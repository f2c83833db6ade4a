/*
 * Takes a new list of CategoryParent items and ends a refresh; it is distinct from the
 * goods.manage ICategoryView of the same name.
 */
package com.elritra.superadvise.view.fragment.home.cloud.category.manage;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.cloud.category.manage.CategoryParent;

import java.util.List;

public interface ICategoryView extends BaseIView {
    void setNewData(List<CategoryParent> parents);
    void refreshComplete();
}
