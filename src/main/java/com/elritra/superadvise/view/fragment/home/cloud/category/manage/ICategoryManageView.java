/*
 * List view of the category.manage Category model, not the goods.manage one, with a callback for a
 * successful save.
 */
package com.elritra.superadvise.view.fragment.home.cloud.category.manage;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.cloud.category.manage.Category;

public interface ICategoryManageView extends BaseListView<Category> {
    void saveSuccess();
}
