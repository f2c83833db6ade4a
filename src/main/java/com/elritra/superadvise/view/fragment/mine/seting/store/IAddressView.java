package com.elritra.superadvise.view.fragment.mine.seting.store;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.mine.setting.BaseAddress;

/**
 * The address list and the address detail screen share this view: the list comes through
 * BaseListView, and save, delete and update all report through saveSuccess.
 */
public interface IAddressView extends BaseListView<BaseAddress> {

    Store getStore();

    void saveSuccess();

    void updatePickerData(boolean show);
}
