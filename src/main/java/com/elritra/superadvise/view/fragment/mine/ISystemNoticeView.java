/*
 * List view contract for SystemNotice items, adding nothing beyond what BaseListView declares.
 */
package com.elritra.superadvise.view.fragment.mine;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.mine.SystemNotice;

public interface ISystemNoticeView extends BaseListView<SystemNotice> {
}
