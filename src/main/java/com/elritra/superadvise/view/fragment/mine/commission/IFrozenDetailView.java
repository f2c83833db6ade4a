/*
 * List view of FrozenDetail items that also supplies a string through getMerId.
 */
package com.elritra.superadvise.view.fragment.mine.commission;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.mine.commission.FrozenDetail;

public interface IFrozenDetailView extends BaseListView<FrozenDetail> {
    String getMerId();
}
