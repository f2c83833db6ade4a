/*
 * Declares one callback that receives a member number string on success.
 */
package com.elritra.superadvise.view.fragment.home.top.add.member;

import com.elritra.superadvise.base.BaseIView;

public interface IAddMemberView extends BaseIView {

    void addSuccess(String memberNo);

}
