/*
 * Configures BaseSelectStoreFragment for friend transfer: getJumpFragment returns a new
 * Transfer2Fragment on each call, and isMultiple reports false.
 */
package com.elritra.superadvise.ui.fragment.home.work.transfer2;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

/**
 * 功能说明：跳转好友转移
 */
public class JumpTransfer2Fragment extends BaseSelectStoreFragment {
    @Override
    protected QMUIFragment getJumpFragment() {
        return new Transfer2Fragment();
    }

    @Override
    public boolean isMultiple() {
        return false;
    }
}
