/*
 * List view of Maintain records with nothing beyond the BaseListView contract.
 */
package com.elritra.superadvise.view.fragment.home.base.maintain.record;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.base.maintain.record.Maintain;

public interface IMaintainRecordView extends BaseListView<Maintain> {
}
