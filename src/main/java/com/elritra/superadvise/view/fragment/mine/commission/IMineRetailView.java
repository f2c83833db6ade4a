/*
 * List view of MineRetail items; like IFrozenDetailView, it supplies a getMerId string.
 */
package com.elritra.superadvise.view.fragment.mine.commission;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.mine.commission.MineRetail;

public interface IMineRetailView extends BaseListView<MineRetail> {
    String getMerId();
}
