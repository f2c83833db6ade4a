/*
 * Extends BaseListView over SubscribeMessage items with a refresh callback and a getter for a
 * real-name string.
 */
package com.elritra.superadvise.view.fragment.home.base.activity;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.base.activity.SubscribeMessage;

public interface IAssignedView extends BaseListView<SubscribeMessage> {
    void refresh();

    String getRealName();
}
