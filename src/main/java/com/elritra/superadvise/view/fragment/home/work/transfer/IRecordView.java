/*
 * List view contract for Record entries, with an int type that the view supplies to callers.
 */
package com.elritra.superadvise.view.fragment.home.work.transfer;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.transfer.Record;

public interface IRecordView extends BaseListView<Record> {


    int getType();
}
