/*
 * Store-selection screen that names OrderListFragment as its destination and hands back its own
 * arguments unchanged as the bundle.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.rapid.sales;

import android.os.Bundle;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

public class JumpOrderListFragment extends BaseSelectStoreFragment {
    @Override
    protected QMUIFragment getJumpFragment() {
        return new OrderListFragment();
    }

    @Override
    public Bundle getBundle() {
        return getArguments();
    }

}
