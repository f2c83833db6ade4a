/*
 * Declares BaseIView callbacks: updateData overloads for one CareDetail or a list, a member-number
 * string, refresh completion, and error or no-data empty states.
 */
package com.elritra.superadvise.view.fragment.home.work.care;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.work.care.CareDetail;

import java.util.List;

public interface ICareUpdate2View extends BaseIView {
    void updateData(CareDetail data);

    void updateData(List<CareDetail> data);

    void refreshMemberNumber(String data);

    void refreshComplete();

    void setEmptyErrorView();

    void setEmptyDataView();
}
