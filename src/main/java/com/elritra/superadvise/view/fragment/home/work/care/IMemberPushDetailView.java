/*
 * Extends BaseListView over care PushDetail items, exposing an int id plus start and end date
 * strings, and a callback receiving a start and end.
 */
package com.elritra.superadvise.view.fragment.home.work.care;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.care.PushDetail;

public interface IMemberPushDetailView extends BaseListView<PushDetail> {
    int checkId();

    String startDate();

    String endDate();

    void updatePushData(String start, String end);
}
