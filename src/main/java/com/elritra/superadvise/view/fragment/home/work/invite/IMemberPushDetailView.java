/*
 * Extends BaseListView over invite PushDetail items with an int id, start and end date getters,
 * and a start-end callback.
 */
package com.elritra.superadvise.view.fragment.home.work.invite;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.invite.PushDetail;

public interface IMemberPushDetailView extends BaseListView<PushDetail> {
    int checkId();

    String startDate();

    String endDate();

    void updatePushData(String start, String end);
}
