/*
 * List contract for picking SendMember recipients, adding a title, search text, a refresh of the
 * top member area and a checked flag.
 */
package com.elritra.superadvise.view.fragment.home.work.sms.manage;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.sms.manage.SendMember;

public interface ISelectMemberView extends BaseListView<SendMember>{

    void updateTitle(String title);

    String getSearch();

    void updateTopMember();

    boolean isChecked();

}
