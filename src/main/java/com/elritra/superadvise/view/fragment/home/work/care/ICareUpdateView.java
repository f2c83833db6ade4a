/*
 * Extends BaseIView: reads store ids and receives a dialog request, a member number, a single
 * CareDetail, a CareDetail template list, empty or error states and success.
 */
package com.elritra.superadvise.view.fragment.home.work.care;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.work.care.CareDetail;

import java.util.List;

public interface ICareUpdateView extends BaseIView {

    String storeIds();

    void showDialog();

    void updateMemberNumber(String memberNumber);

    void refreshComplete();

    void updateDetail(CareDetail care);

    void updateTemplate(List<CareDetail> templates);

    void setEmptyErrorView();

    void setEmptyDataView();

    void success();

}
