/*
 * A single-choice store picker that opens the member picker as its next step and hands that
 * picker's result straight back to the fragment that started it.
 */
package com.elritra.superadvise.ui.fragment.home.base.maintain.record;

import android.content.Intent;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

/**
 * 选择店铺跳转
 */
public class JumpSelectMemberFragment extends BaseSelectStoreFragment {

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Passes the member picker's result code and data on unchanged, so the caller sees the
        // same result as a direct member pick.
        setFragmentResult(resultCode, data);
    }

    @Override
    protected QMUIFragment getJumpFragment() {
        return new SelectMemberFragment();
    }

    @Override
    public boolean isMultiple() {
        return false;
    }
}
