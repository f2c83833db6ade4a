/*
 * Declares three no-argument update callbacks an implementing view adds to BaseIView.
 */
package com.elritra.superadvise.view.fragment.home.top.qr.code;

import com.elritra.superadvise.base.BaseIView;

public interface IQRCodeView extends BaseIView {

    void updateQRCode();

    void updateMiniProgram();

    void updateFriend();

}
