/*
 * Extends BaseListView over ClerkDetail items, adding a getter for search text and an
 * argument-less success callback.
 */
package com.elritra.superadvise.view.fragment.home.base.activity;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.clerk.manage.ClerkDetail;

public interface ISelectUserView extends BaseListView<ClerkDetail> {
    String getSearch();

    void success();
}
