/*
 * Member detail screen that is told to redraw its data and end refreshing.
 */
package com.elritra.superadvise.view.fragment.home.base.mine.member;

import com.elritra.superadvise.base.BaseIView;

public interface IMemberDetailView extends BaseIView {
    void updateData();

    void refreshComplete();
}
