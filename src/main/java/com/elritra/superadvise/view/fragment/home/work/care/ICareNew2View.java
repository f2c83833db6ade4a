/*
 * Declares BaseIView callbacks for a CareDetail list, a member-number string, refresh completion,
 * and separate empty states for errors and for no data.
 */
package com.elritra.superadvise.view.fragment.home.work.care;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.work.care.CareDetail;

import java.util.List;

public interface ICareNew2View extends BaseIView {
    void updateData(List<CareDetail> data);

    void refreshMemberNumber(String data);

    void refreshComplete();

    void setEmptyErrorView();

    void setEmptyDataView();
}
