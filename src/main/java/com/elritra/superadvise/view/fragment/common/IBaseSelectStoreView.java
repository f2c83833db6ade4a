/*
 * List view contract for picking Store entries that reports mode flags and a search string, and
 * supplies a QMUIFragment and a Bundle.
 */
package com.elritra.superadvise.view.fragment.common;

import android.os.Bundle;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.cache.Store;
import com.qmuiteam.qmui.arch.QMUIFragment;

public interface IBaseSelectStoreView extends BaseListView<Store> {

    boolean isWeb();

    boolean isMultiple();

    String getSearch();

    QMUIFragment jumpFragment();

    Bundle getBundle();
}
