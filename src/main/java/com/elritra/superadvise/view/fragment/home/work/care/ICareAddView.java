/*
 * Extends BaseIView: the view supplies store ids as one String and receives a member number,
 * CareDetail lists, empty or error states and a success signal.
 */
package com.elritra.superadvise.view.fragment.home.work.care;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.work.care.CareDetail;

import java.util.List;

public interface ICareAddView extends BaseIView {

    String storeIds();

    void updateMemberNumber(String memberNumber);

    void refreshComplete();

    void updateData(List<CareDetail> datas);

    void setEmptyDataView();

    void setEmptyErrorView();

    void success();

}
