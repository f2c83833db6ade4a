/*
 * List view of MemberDetail items that also supplies the current search text.
 */
package com.elritra.superadvise.view.fragment.home.work.member.transfer;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;

public interface ISelectMemberView extends BaseListView<MemberDetail> {
    String getSearch();

}
