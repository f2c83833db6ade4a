/*
 * Extends BaseListView over SubscribeMessage items, adding only a no-argument refresh callback for
 * implementers.
 */
package com.elritra.superadvise.view.fragment.home.base.activity;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.base.activity.SubscribeMessage;

public interface IAllView extends BaseListView<SubscribeMessage> {
    void refresh();
}
