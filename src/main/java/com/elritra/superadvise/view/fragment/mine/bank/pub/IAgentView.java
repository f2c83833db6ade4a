/*
 * Extends IPublicView with save-success and register-success callbacks, matching ILegalPersonView
 * member for member.
 */
package com.elritra.superadvise.view.fragment.mine.bank.pub;

import com.elritra.superadvise.view.fragment.mine.bank.IPublicView;

public interface IAgentView extends IPublicView {
    void saveSuccess();

    void registerSuccess();
}
