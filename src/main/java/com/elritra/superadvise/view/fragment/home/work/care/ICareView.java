/*
 * List view of CareRecord items that adds nothing to BaseListView's contract.
 */
package com.elritra.superadvise.view.fragment.home.work.care;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.care.CareRecord;

public interface ICareView extends BaseListView<CareRecord> {

}
