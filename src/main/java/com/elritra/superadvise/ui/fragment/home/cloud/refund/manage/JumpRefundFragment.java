/*
 * Plugs RefundFragment into the shared store-selection base as the fragment it opens.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.refund.manage;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

public class JumpRefundFragment extends BaseSelectStoreFragment {

    @Override
    protected QMUIFragment getJumpFragment() {
        return new RefundFragment();
    }

}
