/*
 * List view of MemberDetail items that also hands out a ClerkDetail and receives a fastjson
 * JSONObject through code110 or an updateSuccess signal.
 */
package com.elritra.superadvise.view.fragment.home.work.clerk.manage;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.model.home.work.clerk.manage.ClerkDetail;

public interface IClerkUpdateView extends BaseListView<MemberDetail> {

    void code110(JSONObject data);

    ClerkDetail getClerkDetail();

    void updateSuccess();

}
