/*
 * List view contract for picking MemberDetail entries, exposing a mobile filter, a single or
 * multiple selection mode and an all flag.
 */
package com.elritra.superadvise.view.fragment.common;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;

public interface IBaseSelectMemberView extends BaseListView<MemberDetail> {

    String getMobile();

    boolean isMultiple();

    void updateTitle(String all);

    boolean isAll();
}
