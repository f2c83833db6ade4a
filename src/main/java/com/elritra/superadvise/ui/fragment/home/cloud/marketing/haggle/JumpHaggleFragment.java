/*
 * Store-selection screen for the haggle flow that supplies HaggleListFragment as the screen to
 * open next.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.marketing.haggle;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

/** @Describe 营销-砍价-选择门店
 */
public class JumpHaggleFragment extends BaseSelectStoreFragment {
    @Override
    protected QMUIFragment getJumpFragment() {
        return new HaggleListFragment();
    }
}
