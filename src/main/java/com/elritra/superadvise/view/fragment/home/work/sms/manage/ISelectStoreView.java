/*
 * List view contract for picking an SMSStore, which also hands a store code to callers.
 */
package com.elritra.superadvise.view.fragment.home.work.sms.manage;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.sms.manage.SMSStore;

public interface ISelectStoreView extends BaseListView<SMSStore> {

    String getStoreCode();
}
