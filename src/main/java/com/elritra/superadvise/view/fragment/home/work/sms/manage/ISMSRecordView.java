/*
 * Paged list contract for SMS records that also shows, and hands back, a start date string and an
 * end date string.
 */
package com.elritra.superadvise.view.fragment.home.work.sms.manage;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.sms.manage.SMSRecord;

public interface ISMSRecordView extends BaseListView<SMSRecord>{

    void updateTop(String startDate, String endDate);

    String startDate();

    String endDate();

}
