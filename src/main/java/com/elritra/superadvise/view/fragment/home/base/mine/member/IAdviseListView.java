/*
 * Specializes BaseListView to Advise items and adds no methods of its own.
 */
package com.elritra.superadvise.view.fragment.home.base.mine.member;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.base.mine.member.Advise;

public interface IAdviseListView extends BaseListView<Advise> {
}
