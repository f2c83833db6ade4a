/*
 * List view of BudgetRecord items that also supplies startDate and endDate strings on request.
 */
package com.elritra.superadvise.view.fragment.mine.commission;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.mine.commission.BudgetRecord;

public interface IBudgetRecordView extends BaseListView<BudgetRecord> {

    String startDate();

    String endDate();

}
