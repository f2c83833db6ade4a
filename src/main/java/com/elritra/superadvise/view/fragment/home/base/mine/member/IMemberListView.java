/*
 * Member list filtered by a mobile string, with a title update and an accessor for the ClerkDetail
 * that sets its clerk context.
 */
package com.elritra.superadvise.view.fragment.home.base.mine.member;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.model.home.work.clerk.manage.ClerkDetail;

public interface IMemberListView extends BaseListView<MemberDetail> {

    String getMobile();

    void updateTitle(String all);

    ClerkDetail getClerkDetail();
}
