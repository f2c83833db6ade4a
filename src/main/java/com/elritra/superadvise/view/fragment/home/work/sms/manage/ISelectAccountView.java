/*
 * List view contract for picking an Account, which also hands a mobile string to callers.
 */
package com.elritra.superadvise.view.fragment.home.work.sms.manage;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.sms.manage.Account;

public interface ISelectAccountView extends BaseListView<Account> {

    String getMobile();
}
