/*
 * Maintain record list for a member that is told when a record's status changes, keyed by id.
 */
package com.elritra.superadvise.view.fragment.home.base.maintain.record;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.base.maintain.record.Maintain;

public interface IMemberMaintainRecordView extends BaseListView<Maintain> {
    void updateStatusSuccess(String sp_status, String id);
}
