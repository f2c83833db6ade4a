/*
 * Edit view that lists EditSpecGroup entries, is filled from a GoodsEdit plus a ProductStyle, ends
 * a refresh, and reports a save with a message string.
 */
package com.elritra.superadvise.view.fragment.home.cloud.goods.manage;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.cloud.goods.manage.EditSpecGroup;
import com.elritra.superadvise.model.home.cloud.goods.manage.GoodsEdit;
import com.elritra.superadvise.model.home.cloud.goods.manage.ProductStyle;

import java.util.List;

public interface IEditView extends BaseIView {
    void setNewData(List<EditSpecGroup> res);

    void updateData(GoodsEdit item, ProductStyle val);
    void refreshComplete();
    void saveSuccess(String msg);
}
