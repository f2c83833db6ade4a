/*
 * Extends the Rank list view with an order flag and start and end dates, both given as strings.
 */
package com.elritra.superadvise.view.fragment.home.base.rank;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.base.rank.Rank;

public interface IRankView extends BaseListView<Rank> {
    boolean isOrder();
    String getStartDate();
    String getEndDate();
}
