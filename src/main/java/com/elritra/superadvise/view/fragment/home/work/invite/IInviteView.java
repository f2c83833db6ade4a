/*
 * List view of InviteRecord items with no methods beyond BaseListView.
 */
package com.elritra.superadvise.view.fragment.home.work.invite;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.invite.InviteRecord;

public interface IInviteView extends BaseListView<InviteRecord> {

}
