/*
 * List view contract for FailRecord entries tied to a Record, which the view supplies through
 * getRecord.
 */
package com.elritra.superadvise.view.fragment.home.work.transfer;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.transfer.FailRecord;
import com.elritra.superadvise.model.home.work.transfer.Record;

public interface IRecordFailView extends BaseListView<FailRecord> {

    Record getRecord();
}
