/*
 * Same methods as ICareRecordView, declared in a different order, over InviteRecord items.
 */
package com.elritra.superadvise.view.fragment.home.work.invite;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.invite.InviteRecord;

public interface IInviteRecordView extends BaseListView<InviteRecord> {

    int getCheckID();

    String getType();

    void setCurrent(int current);

}
