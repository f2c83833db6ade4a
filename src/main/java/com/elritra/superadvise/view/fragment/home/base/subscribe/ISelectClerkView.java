/*
 * List view of ClerkDetail items that also supplies a search string and has a callback for a
 * success.
 */
package com.elritra.superadvise.view.fragment.home.base.subscribe;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.clerk.manage.ClerkDetail;

public interface ISelectClerkView extends BaseListView<ClerkDetail> {
    String getSearch();
    void success();
}
