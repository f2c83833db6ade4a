/*
 * List view contract for selecting Friend entries, with a boolean flag that callers read through
 * isAll.
 */
package com.elritra.superadvise.view.fragment.home.work.transfer;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.transfer.Friend;

public interface IFriendSelectView extends BaseListView<Friend> {


    boolean isAll();
}
