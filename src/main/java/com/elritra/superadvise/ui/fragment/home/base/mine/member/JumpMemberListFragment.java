/*
 * Answers false to isMultiple and supplies a new MemberListFragment as the screen the
 * store-selection base class opens next.
 */
package com.elritra.superadvise.ui.fragment.home.base.mine.member;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

/**
 * 跳转至会员列表
 */
public class JumpMemberListFragment extends BaseSelectStoreFragment {

    @Override
    public boolean isMultiple() {
        return false;
    }

    @Override
    protected QMUIFragment getJumpFragment() {
        return new MemberListFragment();
    }
}
