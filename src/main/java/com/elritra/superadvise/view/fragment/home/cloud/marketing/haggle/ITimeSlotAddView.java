/*
 * Declares a view that supplies start and end date strings and receives a success callback.
 */
package com.elritra.superadvise.view.fragment.home.cloud.marketing.haggle;

import com.elritra.superadvise.base.BaseIView;

public interface ITimeSlotAddView extends BaseIView {

    String startDate();
    String endDate();

    void success();

}
