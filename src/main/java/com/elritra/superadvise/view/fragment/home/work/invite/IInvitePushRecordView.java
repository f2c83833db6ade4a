/*
 * Same shape as ICarePushRecordView but over InvitePushRecord items: an int check id, a current
 * setter, and push title and time strings.
 */
package com.elritra.superadvise.view.fragment.home.work.invite;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.invite.InvitePushRecord;

public interface IInvitePushRecordView extends BaseListView<InvitePushRecord> {

    int checkID();

    void setCurrent(int current);

    void updatePushData(String pushTitle, String pushTime);

}
