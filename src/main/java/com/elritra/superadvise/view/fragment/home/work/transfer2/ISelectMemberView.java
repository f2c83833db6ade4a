/*
 * List view of Member items that supplies an all flag and a bind code, and receives a User list
 * with its own all flag.
 */
package com.elritra.superadvise.view.fragment.home.work.transfer2;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.transfer2.Member;
import com.elritra.superadvise.model.home.work.transfer2.User;

import java.util.List;

public interface ISelectMemberView extends BaseListView<Member> {
    boolean isAll();
    String bindCode();
    void userListSuccess(List<User> userList, boolean all);
}
