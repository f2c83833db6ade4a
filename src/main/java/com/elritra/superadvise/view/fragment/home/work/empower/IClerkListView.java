/*
 * List view of ClerkDetail items that additionally supplies a search string.
 */
package com.elritra.superadvise.view.fragment.home.work.empower;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.clerk.manage.ClerkDetail;

public interface IClerkListView extends BaseListView<ClerkDetail> {

    String getSearch();

}
