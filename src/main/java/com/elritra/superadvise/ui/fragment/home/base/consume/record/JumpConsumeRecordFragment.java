/*
 * Store picker whose only override returns a fresh ConsumeRecordFragment as the screen to open
 * next.
 */
package com.elritra.superadvise.ui.fragment.home.base.consume.record;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

public class JumpConsumeRecordFragment extends BaseSelectStoreFragment {
    @Override
    protected QMUIFragment getJumpFragment() {
        return new ConsumeRecordFragment();
    }
}
