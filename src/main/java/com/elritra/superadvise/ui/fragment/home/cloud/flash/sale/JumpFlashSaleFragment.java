/*
 * Supplies the shared store-selection base screen with a goods list fragment as the screen to jump
 * to.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.flash.sale;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

public class JumpFlashSaleFragment extends BaseSelectStoreFragment {

    @Override
    protected QMUIFragment getJumpFragment() {
        return new GoodsListFragment();
    }
}
