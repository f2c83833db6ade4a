/*
 * Store-selection screen whose getJumpFragment returns a new ZyListFragment each time it is
 * called.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.after.sales;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

/**
 * @description 跳转至直营售后单列表
 */
public class JumpZyListFragment extends BaseSelectStoreFragment {


    @Override
    protected QMUIFragment getJumpFragment() {
        return new ZyListFragment();
    }
}
