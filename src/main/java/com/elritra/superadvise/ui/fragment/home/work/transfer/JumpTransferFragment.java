/*
 * Store-picking screen in single-selection mode that opens the transfer screen once a store is
 * chosen.
 */
package com.elritra.superadvise.ui.fragment.home.work.transfer;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

/**
 * Description: 选择门店后跳转到转移页面
 */
public class JumpTransferFragment extends BaseSelectStoreFragment {
   
    @Override
    protected QMUIFragment getJumpFragment() {
        return new TransferFragment();
    }

    @Override
    public boolean isMultiple() {
        return false;
    }
}
