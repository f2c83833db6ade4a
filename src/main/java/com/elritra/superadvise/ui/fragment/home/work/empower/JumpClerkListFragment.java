/*
 * Subclass of BaseSelectStoreFragment whose getJumpFragment returns a new ClerkListFragment and
 * whose isMultiple returns false.
 */
package com.elritra.superadvise.ui.fragment.home.work.empower;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

public class JumpClerkListFragment extends BaseSelectStoreFragment {
    @Override
    protected QMUIFragment getJumpFragment() {
        return new ClerkListFragment();
    }

    @Override
    public boolean isMultiple() {
        return false;
    }
}
