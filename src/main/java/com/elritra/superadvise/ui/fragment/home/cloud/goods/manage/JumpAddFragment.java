/*
 * Supplies AddFragment as the jump target of the store-selection base, used when adding goods
 * without a store from onlyStore.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.goods.manage;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

public class JumpAddFragment extends BaseSelectStoreFragment {
    @Override
    protected QMUIFragment getJumpFragment() {
        return new AddFragment();
    }
}
