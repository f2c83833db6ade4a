/*
 * Runs BaseSelectStoreFragment in web mode: isWeb returns true, and the fragment it jumps to is a
 * new CommonWebFragment.
 */
package com.elritra.superadvise.ui.fragment.common;

import com.qmuiteam.qmui.arch.QMUIFragment;

public class JumpWebFragment extends BaseSelectStoreFragment {
    @Override
    protected QMUIFragment getJumpFragment() {
        return new CommonWebFragment();
    }

    @Override
    public boolean isWeb() {
        return true;
    }
}
