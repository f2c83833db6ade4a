package com.elritra.superadvise.view.fragment.mine.seting.store;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.cache.Store;

/**
 * Store list filtered by the search text; each change of a store setting reports back with the
 * old and new values so a failed change can be undone.
 */
public interface IStoreSettingView extends BaseListView<Store> {

    String getSearch();

    void updateDeliveryResult(String department_id, String oldManageDelivery, String newManageDelivery, boolean success);

    void updateParamsResult(String department_id, String oldOption, String newOption, String which, boolean success);
}
