/*
 * List view of CareRecord items that also reports a type string and an int check id and accepts an
 * int current value.
 */
package com.elritra.superadvise.view.fragment.home.work.care;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.care.CareRecord;

public interface ICareRecordView extends BaseListView<CareRecord> {

    String getType();

    int getCheckID();

    void setCurrent(int current);

}
