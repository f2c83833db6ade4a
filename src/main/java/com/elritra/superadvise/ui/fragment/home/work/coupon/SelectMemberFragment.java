/*
 * Turns on the multiple option of the inherited BaseSelectMemberFragment by returning true from
 * isMultiple.
 */
package com.elritra.superadvise.ui.fragment.home.work.coupon;

import com.elritra.superadvise.ui.fragment.common.BaseSelectMemberFragment;

//卡券（多选）
public class SelectMemberFragment extends BaseSelectMemberFragment {

    @Override
    public boolean isMultiple() {
        return true;
    }
}
