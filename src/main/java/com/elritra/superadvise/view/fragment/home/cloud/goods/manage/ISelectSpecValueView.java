/*
 * Shows SpecValue lists or empty states, supplies and clears a search string, ends a refresh, and
 * reports a checked list of SpecValue rather than a single item.
 */
package com.elritra.superadvise.view.fragment.home.cloud.goods.manage;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.cloud.goods.manage.SpecValue;

import java.util.List;

public interface ISelectSpecValueView extends BaseIView {
    String getSearch();
    void clearSearch();
    void setNewData(List<SpecValue> res);
    void setEmptyDataView();
    void setEmptyErrorView();
    void refreshComplete();
    void checkSuccess(List<SpecValue> res);
}
