package com.elritra.superadvise.ui.fragment.home.cloud.shop.manage;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

/**
 * Store selection that opens the store information of the picked store.
 */
public class JumpShopInfoFragment extends BaseSelectStoreFragment {
    @Override
    protected QMUIFragment getJumpFragment() {
        return new ShopInfoFragment();
    }
}
