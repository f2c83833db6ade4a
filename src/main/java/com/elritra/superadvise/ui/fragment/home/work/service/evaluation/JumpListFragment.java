/*
 * Store picker on BaseSelectStoreFragment whose getJumpFragment supplies a new ListFragment, the
 * service evaluation list, on each call.
 */
package com.elritra.superadvise.ui.fragment.home.work.service.evaluation;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

//选择门店页面
public class JumpListFragment extends BaseSelectStoreFragment {
    @Override
    protected QMUIFragment getJumpFragment() {
        return new ListFragment();
    }
}
