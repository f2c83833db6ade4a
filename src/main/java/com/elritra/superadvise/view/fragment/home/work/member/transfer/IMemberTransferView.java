/*
 * Receives member-transfer updates: the member count as a string, a success signal, and two
 * refresh callbacks.
 */
package com.elritra.superadvise.view.fragment.home.work.member.transfer;

import com.elritra.superadvise.base.BaseIView;

public interface IMemberTransferView extends BaseIView {
    void updateTransferMemberSum(String sum);

    void transferSuccess();

    void updateTransfer();

    void updateReceive();
}
