/*
 * List contract for SMSSelect items whose only addition is the current search text.
 */
package com.elritra.superadvise.view.fragment.home.work.sms.manage;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.sms.manage.SMSSelect;

public interface ISelectObjectView extends BaseListView<SMSSelect>{

    String getSearch();

}
