/*
 * Gives BaseSelectStoreFragment a new OrderManageFragment each time it asks for the fragment to
 * jump to.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.order.manage;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

/**
 * 选择门店后跳转订单管理
 */
public class JumpOrderManageFragment extends BaseSelectStoreFragment {

    @Override
    protected QMUIFragment getJumpFragment() {
        return new OrderManageFragment();
    }
}
