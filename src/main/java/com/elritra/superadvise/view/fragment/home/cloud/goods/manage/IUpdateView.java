/*
 * Edit view listing EditSpecGroup entries and filled from a Goods and ProductStyle with an isEdit
 * flag, with refresh-end, update and delete callbacks; unlike IEditView it takes Goods rather than
 * GoodsEdit.
 */
package com.elritra.superadvise.view.fragment.home.cloud.goods.manage;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.cloud.goods.manage.EditSpecGroup;
import com.elritra.superadvise.model.home.cloud.goods.manage.Goods;
import com.elritra.superadvise.model.home.cloud.goods.manage.ProductStyle;

import java.util.List;

public interface IUpdateView extends BaseIView {
    void setNewData(List<EditSpecGroup> res);

    void refreshComplete();
    void updateData(boolean isEdit, Goods item, ProductStyle val);
    void updateSuccess();
    void deleteSuccess();
}
