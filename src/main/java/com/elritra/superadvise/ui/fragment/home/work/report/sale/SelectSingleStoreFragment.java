/*
 * Store picker built on BaseSelectStoreFragment whose getJumpFragment returns null, so it supplies
 * no follow-on page.
 */
package com.elritra.superadvise.ui.fragment.home.work.report.sale;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

public class SelectSingleStoreFragment extends BaseSelectStoreFragment {

    @Override
    protected QMUIFragment getJumpFragment() {
        return null;
    }
}
