/*
 * Store step of the coupon grant flow. It allows choosing one store, names
 * JumpSelectMemberFragment as its next screen, and passes every fragment result it receives back
 * to its own caller unchanged.
 */
package com.elritra.superadvise.ui.fragment.home.work.coupon;

import android.content.Intent;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

public class JumpSelectStoreFragment extends BaseSelectStoreFragment {

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Forwarding resultCode and data as they are lets CouponFragment see the member picker's
        // 20001 code and params directly.
        setFragmentResult(resultCode, data);
    }

    @Override
    protected QMUIFragment getJumpFragment() {
        return new JumpSelectMemberFragment();
    }

    @Override
    public boolean isMultiple() {
        return false;
    }
}
