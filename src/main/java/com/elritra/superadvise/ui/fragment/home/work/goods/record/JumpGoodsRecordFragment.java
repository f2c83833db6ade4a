/*
 * Reuses the store-selection base screen and supplies a new GoodsRecordFragment as the fragment it
 * jumps to.
 */
package com.elritra.superadvise.ui.fragment.home.work.goods.record;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

public class JumpGoodsRecordFragment extends BaseSelectStoreFragment {
    @Override
    protected QMUIFragment getJumpFragment() {
        return new GoodsRecordFragment();
    }
}
