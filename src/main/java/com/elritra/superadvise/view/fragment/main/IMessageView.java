/*
 * List view contract for Message items: it supplies a selected int, keeps a MainFragment
 * reference, and updates tabs with counts.
 */
package com.elritra.superadvise.view.fragment.main;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.message.Message;
import com.elritra.superadvise.ui.fragment.main.MainFragment;

public interface IMessageView extends BaseListView<Message> {

    int select();

    MainFragment getMainFragment();

    void setMainFragment(MainFragment mainFragment);

    /**
     * Receives a tab type together with its total count and its unread count.
     */
    void updateTab(int type, int finalCount, int finalUnreadCount);
}
