/*
 * List view of CarePushRecord items that also exposes an int check id, takes an int current value
 * and receives push title and time strings.
 */
package com.elritra.superadvise.view.fragment.home.work.care;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.care.CarePushRecord;

public interface ICarePushRecordView extends BaseListView<CarePushRecord> {

    int checkID();

    void setCurrent(int current);

    void updatePushData(String pushTitle, String pushTime);

}
