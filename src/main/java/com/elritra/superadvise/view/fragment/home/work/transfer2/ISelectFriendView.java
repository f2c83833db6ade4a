/*
 * List view of Friend items that also reports an all flag through isAll.
 */
package com.elritra.superadvise.view.fragment.home.work.transfer2;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.transfer2.Friend;

public interface ISelectFriendView extends BaseListView<Friend> {
    boolean isAll();
}
