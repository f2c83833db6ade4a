/*
 * View contract with old-user and new-user pickers, each told whether more items remain, plus
 * friend-count and transfer-success callbacks.
 */
package com.elritra.superadvise.view.fragment.home.work.transfer2;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.work.transfer2.User;

public interface IJobFriendView extends BaseIView{
    void updateFriendSum();
    User getOldUser();
    void updateOldUserPicker(boolean hasMore);
    void updateNewUserPicker(boolean hasMore);
    void transferSuccess();
}
