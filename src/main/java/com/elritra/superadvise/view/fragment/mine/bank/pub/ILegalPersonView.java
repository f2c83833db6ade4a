/*
 * Extends IPublicView with save-success and register-success callbacks, the same pair IAgentView
 * declares.
 */
package com.elritra.superadvise.view.fragment.mine.bank.pub;

import com.elritra.superadvise.view.fragment.mine.bank.IPublicView;

public interface ILegalPersonView extends IPublicView {
    void saveSuccess();

    void registerSuccess();
}
