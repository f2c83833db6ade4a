/*
 * View contract for SMS recharge: it shows account and remaining counts and the SMSRecharge
 * entries, reports a success message and ends refreshes.
 */
package com.elritra.superadvise.view.fragment.home.work.sms.manage;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.work.sms.manage.SMSRecharge;

import java.util.List;

public interface ISMSRechargeView extends BaseIView {

    /**
     * Counts arrive here as ints, unlike the string counts of ISMSManagerView.
     */
    void updateSMSRemain(int accountNum, int residueNum);

    void updateSMSRelation(List<SMSRecharge> smsRecharge);

    void success(String msg);

    void refreshComplete();
}
