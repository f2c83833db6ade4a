/*
 * Extends BaseListView over MemberDetail items, adding an update-success callback and code110,
 * which receives a fastjson JSONObject.
 */
package com.elritra.superadvise.view.fragment.home.work.clerk.manage;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;

public interface IClerkDetailView extends BaseListView<MemberDetail> {
    void updateSuccess();

    void code110(JSONObject data);
}
