/*
 * List view of User items that supplies one user id or a list of ids and gets success and
 * member-count dialog callbacks.
 */
package com.elritra.superadvise.view.fragment.home.work.transfer2;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.transfer2.User;

import java.util.List;

public interface ISelectUserView extends BaseListView<User> {
    String getUserId();
    List<String> getUserIds();
    void success();
    void showMemberCountDialog(int cnt);
}
