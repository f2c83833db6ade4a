/*
 * List view of cache-model Store items that also supplies an isAll flag and a search string.
 */
package com.elritra.superadvise.view.fragment.home.cloud.flash.sale;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.cache.Store;

public interface ILinkStoreView extends BaseListView<Store> {
    boolean isAll();
    String search();
}
