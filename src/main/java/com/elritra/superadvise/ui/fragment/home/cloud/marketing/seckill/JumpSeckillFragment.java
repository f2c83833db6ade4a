/*
 * Supplies the page that JumpSeckillFragment opens through the base class's getJumpFragment hook,
 * creating a new SeckillListFragment on each call.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.marketing.seckill;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

public class JumpSeckillFragment extends BaseSelectStoreFragment {

    @Override
    protected QMUIFragment getJumpFragment() {
        return new SeckillListFragment();
    }
}
