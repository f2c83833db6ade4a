/*
 * Extends BaseListView over SubscribeMessage items, adding one invite callback that receives a
 * message string.
 */
package com.elritra.superadvise.view.fragment.home.base.activity;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.base.activity.SubscribeMessage;

public interface IUserView extends BaseListView<SubscribeMessage> {
    void toInvite(String message);
}
