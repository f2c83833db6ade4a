/*
 * Recipient picker for SMS sending, reusing BaseSelectMemberFragment with selection of several
 * members at once enabled.
 */
package com.elritra.superadvise.ui.fragment.home.work.sms.manage;

import com.elritra.superadvise.ui.fragment.common.BaseSelectMemberFragment;

/**
 * 功能描述: 选择接收短信成员Fragment
 */
public class SelectMemberFragment extends BaseSelectMemberFragment {
    @Override
    public boolean isMultiple() {
        return true;
    }

}
