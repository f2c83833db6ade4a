/*
 * List view for picking Advise entries, adding nothing to BaseListView.
 */
package com.elritra.superadvise.view.fragment.home.base.mine.member;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.base.mine.member.Advise;

public interface ISelectAdviseView extends BaseListView<Advise> {
}
