/*
 * Invite push record list with the same shape as the care record contract: current index, date
 * range, check id and push data update.
 */
package com.elritra.superadvise.view.fragment.home.base.mine.member;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.invite.InvitePushRecord;

public interface IMemberInviteRecordView extends BaseListView<InvitePushRecord> {

    void setCurrent(int current);

    String startDate();

    String endDate();

    int checkID();

    void updatePushData(String start, String end);
}
