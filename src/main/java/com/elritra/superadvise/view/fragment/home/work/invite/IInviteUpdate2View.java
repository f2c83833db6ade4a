/*
 * Declares BaseIView callbacks for editing an invite: compressing an ImageData list, deleting or
 * uploading one image, updateData for an InviteDetail or a CareDetail list, member number,
 * refresh, update success, empty states and a store-ids string.
 */
package com.elritra.superadvise.view.fragment.home.work.invite;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.work.care.CareDetail;
import com.elritra.superadvise.model.home.work.invite.InviteDetail;

import java.util.List;

public interface IInviteUpdate2View extends BaseIView {
    void compress(List<ImageData> data);

    void delete(ImageData data);

    void upload(ImageData data);

    void updateData(InviteDetail data);

    void updateData(List<CareDetail> data);

    void refreshMemberNumber(String data);

    void refreshComplete();

    void updateSuccess();

    void setEmptyErrorView();

    void setEmptyDataView();

    String storeIds();
}
