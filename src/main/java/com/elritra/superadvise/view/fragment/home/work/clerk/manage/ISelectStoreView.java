/*
 * Extends BaseIView rather than BaseListView, so Store lists arrive whole through setNewData,
 * alongside search text and change and refresh callbacks.
 */
package com.elritra.superadvise.view.fragment.home.work.clerk.manage;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.cache.Store;

import java.util.List;

public interface ISelectStoreView extends BaseIView {

    String getSearch();

    void setNewData(List<Store> datas);

    void changeSuccess();

    void refreshComplete();

}
