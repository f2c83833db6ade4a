package com.elritra.superadvise.view.fragment.main;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.main.HomeGroup;

import java.util.List;

public interface IMoreView extends BaseIView {
    /**
     * Same refresh callbacks and HomeGroup list type as IHomeView.
     */
    void refreshSuccess(List<HomeGroup> group);

    void refreshComplete();

    /**
     * Answers of MorePresenter.carePermissions and invitePermissions, which only the main-package
     * MoreFragment asks for.
     */
    default void toCareRecord(String permissions) {
    }

    default void toInviteRecord(String permissions, String stores) {
    }
}
