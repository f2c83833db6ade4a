/*
 * Member picker for the coupon grant flow: it puts the shared member picker into coupon mode and
 * allows choosing several members.
 */
package com.elritra.superadvise.ui.fragment.home.work.coupon;

import com.elritra.superadvise.ui.fragment.common.BaseSelectMemberFragment;

public class JumpSelectMemberFragment extends BaseSelectMemberFragment {

    @Override
    protected boolean isCoupon() {
        return true;
    }

    @Override
    public boolean isMultiple() {
        return true;
    }
}
