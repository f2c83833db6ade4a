/*
 * Hands BaseSelectStoreFragment a new CategoryFragment as the screen returned from
 * getJumpFragment.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.category.manage;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

public class JumpCategoryFragment extends BaseSelectStoreFragment {
    @Override
    protected QMUIFragment getJumpFragment() {
        return new CategoryFragment();
    }
}
