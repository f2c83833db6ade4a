/*
 * Returns a new RankFragment from the getJumpFragment hook of BaseSelectStoreFragment, so each
 * call yields a fresh instance.
 */
package com.elritra.superadvise.ui.fragment.home.base.rank;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

public class JumpRankFragment extends BaseSelectStoreFragment {
    @Override
    protected QMUIFragment getJumpFragment() {
        return new RankFragment();
    }
}
