/*
 * Member label screen that is refreshed with all labels and with the member's own labels.
 */
package com.elritra.superadvise.view.fragment.home.base.mine.member;

import com.elritra.superadvise.base.BaseIView;

public interface IMemberImageView extends BaseIView {
    void refreshComplete();

    void updateAllLabel();

    void updateMemberLabel();
}
