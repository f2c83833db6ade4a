/*
 * Extends BaseListView over SubscribeMessage items with a refresh callback and a boolean flag
 * passed to updateEdit.
 */
package com.elritra.superadvise.view.fragment.home.base.activity;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.base.activity.SubscribeMessage;

public interface IUnassignedView extends BaseListView<SubscribeMessage> {
    void refresh();

    void updateEdit(boolean is);
}
