/*
 * Extends BaseListView over care PushDetail items with an int id getter and a start-end push-data
 * callback.
 */
package com.elritra.superadvise.view.fragment.home.work.care;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.care.PushDetail;

public interface IPushDetailView extends BaseListView<PushDetail> {
    int checkId();

    void updatePushData(String start, String end);
}
