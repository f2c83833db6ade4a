/*
 * Care push record list with a current index, a start and end date filter, a check id and a push
 * data update.
 */
package com.elritra.superadvise.view.fragment.home.base.mine.member;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.care.CarePushRecord;

public interface IMemberCareRecordView extends BaseListView<CarePushRecord> {

    void setCurrent(int current);

    String startDate();

    String endDate();

    int checkID();

    void updatePushData(String start, String end);
}
