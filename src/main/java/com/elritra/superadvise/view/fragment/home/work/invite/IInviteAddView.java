/*
 * Extends BaseIView with the same store-id, member-number, CareDetail list and empty-state methods
 * as ICareAddView, plus upload and delete calls taking an ImageData and a saveSuccess signal.
 */
package com.elritra.superadvise.view.fragment.home.work.invite;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.work.care.CareDetail;

import java.util.List;

public interface IInviteAddView extends BaseIView {

    String storeIds();

    void updateMemberNumber(String memberNumber);

    void refreshComplete();

    void updateData(List<CareDetail> datas);

    void setEmptyDataView();

    void setEmptyErrorView();

    void upload(ImageData data);

    void saveSuccess();

    void delete(ImageData data);

}
