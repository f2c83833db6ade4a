/*
 * List view contract for picking an SMSClerk, which also hands a mobile string to callers.
 */
package com.elritra.superadvise.view.fragment.home.work.sms.manage;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.sms.manage.SMSClerk;

public interface ISelectClerkView extends BaseListView<SMSClerk> {

    String getMobile();
}
