/*
 * Extends BaseListView over invite PushDetail items with an int id getter and a start-end
 * push-data callback.
 */
package com.elritra.superadvise.view.fragment.home.work.invite;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.invite.PushDetail;

public interface IPushDetailView extends BaseListView<PushDetail> {
    int checkId();

    void updatePushData(String start, String end);
}
