/*
 * List view contract for SMS recharge records, filtered by a start date and an end date that the
 * view supplies.
 */
package com.elritra.superadvise.view.fragment.home.work.sms.manage;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.sms.manage.SMSRechargeRecord;

public interface ISMSRechargeRecordView extends BaseListView<SMSRechargeRecord> {

    String startDate();

    String endDate();

    /**
     * Shows the recharge count and money totals, both as strings.
     */
    void updateTop(String rechargeCount,String rechargeMoney);

}
