/*
 * List view contract for SMSSendRecord items that adds no members to BaseListView.
 */
package com.elritra.superadvise.view.fragment.home.work.sms.manage;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.sms.manage.SMSSendRecord;

public interface ISMSSendRecordView extends BaseListView<SMSSendRecord> {
}
