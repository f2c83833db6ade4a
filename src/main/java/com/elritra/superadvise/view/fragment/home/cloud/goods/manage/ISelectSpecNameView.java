/*
 * View whose setup runs through findViewById on a root View, initSearch and initRecycler; it
 * supplies and clears a search string, shows SpecName lists or empty states, ends a refresh and
 * reports one checked SpecName.
 */
package com.elritra.superadvise.view.fragment.home.cloud.goods.manage;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.cloud.goods.manage.SpecName;

import java.util.List;

public interface ISelectSpecNameView extends BaseIView {
    String getSearch();
    void initSearch();
    void initRecycler();
    void setEmptyDataView();
    void setEmptyErrorView();
    void clearSearch();

    void findViewById(View root);

    void setNewData(List<SpecName> res);
    void refreshComplete();

    void checkSuccess(SpecName item);
}
