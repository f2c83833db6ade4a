/*
 * Store picker for the SMS management flow, built on BaseSelectStoreFragment, that allows only one
 * store and supplies SelectMemberFragment as the screen to jump to next.
 */
package com.elritra.superadvise.ui.fragment.home.work.sms.manage;

import android.content.Intent;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

/**
 * 功能描述: 跳转到选择店铺的Fragment
 */
public class JumpSelectStoreFragment extends BaseSelectStoreFragment {
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Relays every child result code and data unchanged to this fragment's own caller.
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
