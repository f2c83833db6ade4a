/*
 * List view contract for selecting User entries by a single id or a list of ids, with a success
 * callback and a dialog that shows a member count.
 */
package com.elritra.superadvise.view.fragment.home.work.transfer;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.transfer.User;

import java.util.List;

public interface ISelectUserView extends BaseListView<User> {


    String getUserId();

    List<String> getUserIds();

    void success();

    void showMemberCountDialog(int count);
}
