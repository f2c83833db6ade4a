/*
 * View contract that supplies the SMS text to send and is told when a send succeeds.
 */
package com.elritra.superadvise.view.fragment.home.work.sms.manage;

import com.elritra.superadvise.base.BaseIView;

public interface ISMSSendView extends BaseIView {


    String getSMSContent();

    void sendSuccess();
}
