/*
 * Extends BaseIView like ICareUpdateView, but updateDetail takes an InviteDetail, the CareDetail
 * list arrives through updateData, ImageData is passed to upload and delete, and completion is
 * signalled by updateSuccess.
 */
package com.elritra.superadvise.view.fragment.home.work.invite;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.work.care.CareDetail;
import com.elritra.superadvise.model.home.work.invite.InviteDetail;

import java.util.List;

public interface IInviteUpdateView extends BaseIView {

    String storeIds();

    void showDialog();

    void updateMemberNumber(String memberNumber);

    void refreshComplete();

    void updateDetail(InviteDetail care);

    void updateData(List<CareDetail> datas);

    void setEmptyErrorView();

    void setEmptyDataView();

    void upload(ImageData data);

    void delete(ImageData data);

    void updateSuccess();

}
