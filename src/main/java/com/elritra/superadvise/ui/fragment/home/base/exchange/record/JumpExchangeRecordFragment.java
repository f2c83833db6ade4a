/*
 * Supplies a fresh ExchangeRecordManageFragment from getJumpFragment and inherits everything else
 * from BaseSelectStoreFragment.
 */
package com.elritra.superadvise.ui.fragment.home.base.exchange.record;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

public class JumpExchangeRecordFragment extends BaseSelectStoreFragment {
    @Override
    protected QMUIFragment getJumpFragment() {
        return new ExchangeRecordManageFragment();
    }
}
