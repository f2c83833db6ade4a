/*
 * Narrows the base list-view contract to TimeSlot items and adds no methods of its own.
 */
package com.elritra.superadvise.view.fragment.home.cloud.marketing.haggle;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.cloud.marketing.haggle.TimeSlot;

public interface ITimeSlotListView extends BaseListView<TimeSlot> {
}
