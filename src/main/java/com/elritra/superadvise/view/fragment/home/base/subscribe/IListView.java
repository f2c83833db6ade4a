/*
 * Extends BaseListView over SubscribeRecord items, exposing status and department id strings plus
 * a refresh callback.
 */
package com.elritra.superadvise.view.fragment.home.base.subscribe;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.base.subscribe.SubscribeRecord;

public interface IListView extends BaseListView<SubscribeRecord> {
    String getStatus();

    void refresh();

    String getDepartmentId();
}
