/*
 * List view of Store items that supplies a search string, an isAll flag and an empowerSuccess
 * callback.
 */
package com.elritra.superadvise.view.fragment.home.work.empower;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.cache.Store;

public interface IStoreListView extends BaseListView<Store> {

    String search();

    boolean isAll();

    void empowerSuccess();

}
