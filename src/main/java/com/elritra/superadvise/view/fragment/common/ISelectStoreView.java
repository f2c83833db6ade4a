/*
 * List view of Store entries that also supplies a store code.
 */
package com.elritra.superadvise.view.fragment.common;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.cache.Store;

public interface ISelectStoreView extends BaseListView<Store> {
    String storeCode();
}
