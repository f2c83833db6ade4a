/*
 * Contract that lets a presenter read the typed SMS text and report a successful send.
 */
package com.elritra.superadvise.view.fragment.home.work.sms.manage;

import com.elritra.superadvise.base.BaseIView;

public interface ISMSEditView extends BaseIView{

    String getSMSContent();

    void sendSuccess();

}
