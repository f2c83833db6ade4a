/*
 * List view of Record items that also exposes an int type through getType.
 */
package com.elritra.superadvise.view.fragment.home.work.transfer2;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.transfer2.Record;

public interface IRecordView extends BaseListView<Record> {
    int getType();
}
