package com.elritra.superadvise.ui.fragment.home.base.maintain.record;

import com.elritra.superadvise.ui.fragment.common.BaseSelectMemberFragment;

/**
 * 选择会员
 */
public class SelectMemberFragment extends BaseSelectMemberFragment {

    /**
     * Only one member can be picked, since the new record targets a single member.
     */
    @Override
    public boolean isMultiple() {
        return false;
    }
}
