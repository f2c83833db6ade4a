/*
 * Non-paged view that takes a GoldMaterial list, can show empty-data or error views, ends a
 * refresh and reports success.
 */
package com.elritra.superadvise.view.fragment.home.cloud.gold.manage;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.cloud.gold.manage.GoldMaterial;

import java.util.List;

public interface IAddView extends BaseIView {
    void setNewData(List<GoldMaterial> list);
    void refreshComplete();
    void setEmptyDataView();
    void setEmptyErrorView();
    void success();
}
