/*
 * List view contract for selecting Member entries; it supplies a bind code, a table type and an
 * isAll flag, and it receives a User list.
 */
package com.elritra.superadvise.view.fragment.home.work.transfer;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.transfer.Member;
import com.elritra.superadvise.model.home.work.transfer.User;

import java.util.List;

public interface ISelectMemberView extends BaseListView<Member> {

    String bindCode();

    boolean isAll();

    String tableType();

    /**
     * The boolean arrives together with the User list in the same call.
     */
    void userListSuccess(List<User> list, boolean has);
}
