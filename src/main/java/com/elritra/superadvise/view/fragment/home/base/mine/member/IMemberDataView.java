/*
 * Member data screen that takes member detail and a family list through two updateData overloads,
 * and returns remark and memo text.
 */
package com.elritra.superadvise.view.fragment.home.base.mine.member;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.base.mine.member.Family;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;

import java.util.List;

public interface IMemberDataView extends BaseIView {
    void updateData(MemberDetail data);

    void updateData(List<Family> data);

    void refreshComplete();

    void success();

    String getRemark();

    String getMemo();
}
