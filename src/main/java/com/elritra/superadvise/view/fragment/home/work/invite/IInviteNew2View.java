/*
 * Declares BaseIView callbacks for a new invite: compressing an ImageData list, deleting or
 * uploading one image, a CareDetail list with member number, refresh and save completion, two
 * empty states and a store-ids string.
 */
package com.elritra.superadvise.view.fragment.home.work.invite;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.work.care.CareDetail;

import java.util.List;

public interface IInviteNew2View extends BaseIView {
    void compress(List<ImageData> data);

    void delete(ImageData data);

    void upload(ImageData data);

    void updateData(List<CareDetail> data);

    void refreshMemberNumber(String data);

    void refreshComplete();

    void saveSuccess();

    void setEmptyErrorView();

    void setEmptyDataView();

    String storeIds();
}
