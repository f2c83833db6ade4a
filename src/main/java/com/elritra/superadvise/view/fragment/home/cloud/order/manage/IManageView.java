/*
 * Declares a single callback that passes the view a SearchCriteria to refresh with.
 */
package com.elritra.superadvise.view.fragment.home.cloud.order.manage;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.cloud.order.manage.SearchCriteria;

public interface IManageView extends BaseIView {

    void refresh(SearchCriteria criteria);

}
