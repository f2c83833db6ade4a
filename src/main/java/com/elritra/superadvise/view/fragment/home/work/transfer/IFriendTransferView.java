/*
 * View contract for a friend transfer screen: it supplies the OldUser, shows a friend total,
 * updates the old and new user pickers with a boolean and is told when a transfer finishes.
 */
package com.elritra.superadvise.view.fragment.home.work.transfer;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.work.transfer.OldUser;

public interface IFriendTransferView extends BaseIView {

    OldUser getOldUser();

    void updateFriendSum(int sum);

    void updateOldUserPicker(boolean has);

    void updateNewUserPicker(boolean has);

    void transferSuccess();
}
