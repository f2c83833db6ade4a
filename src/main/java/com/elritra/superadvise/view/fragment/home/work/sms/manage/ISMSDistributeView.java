/*
 * View contract that supplies a distribution count and receives an updated SMS number.
 */
package com.elritra.superadvise.view.fragment.home.work.sms.manage;

import com.elritra.superadvise.base.BaseIView;

public interface ISMSDistributeView extends BaseIView {

    int getDistributeNumber();

    void updateSMSNumber(int number);
}
