/*
 * Unlike the clerk package's ISelectStoreView, this is a BaseListView of Store items that adds
 * only search().
 */
package com.elritra.superadvise.view.fragment.home.work.invite;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.cache.Store;

public interface ISelectStoreView extends BaseListView<Store> {

    String search();

}
