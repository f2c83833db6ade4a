/*
 * Supplies the after-sales order list as the fragment that BaseSelectStoreFragment jumps to.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.after.sales;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

public class JumpAfterSalesFragment extends BaseSelectStoreFragment {

    @Override
    protected QMUIFragment getJumpFragment() {
        return new AfterSalesOrderFragment();
    }
}
