/*
 * Supplies a new ClerkManageFragment as the jump target for the inherited BaseSelectStoreFragment
 * behaviour on each call.
 */
package com.elritra.superadvise.ui.fragment.home.work.clerk.manage;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

/**门店店员*/
public class JumpClerkManageFragment extends BaseSelectStoreFragment {
    @Override
    protected QMUIFragment getJumpFragment() {
        return new ClerkManageFragment();
    }
}
