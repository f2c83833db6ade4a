/*
 * List view contract for TransferFailRecord items, adding nothing to BaseListView.
 */
package com.elritra.superadvise.view.fragment.home.work.transfer;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.transfer.TransferFailRecord;

public interface ITransferFailRecordView extends BaseListView<TransferFailRecord> {
}
