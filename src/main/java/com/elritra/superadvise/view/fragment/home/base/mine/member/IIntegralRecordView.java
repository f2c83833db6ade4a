/*
 * Extends the list view contract for IntegralRecord items with calls that push a point string and
 * two separate IntegralChart lists, one to updateObtain and one to updateUsed.
 */
package com.elritra.superadvise.view.fragment.home.base.mine.member;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.base.mine.member.IntegralChart;
import com.elritra.superadvise.model.home.base.mine.member.IntegralRecord;

import java.util.List;

public interface IIntegralRecordView extends BaseListView<IntegralRecord> {

    void updatePoint(String point);

    String getStatus();

    void updateObtain(List<IntegralChart> incomeCharts);

    void updateUsed(List<IntegralChart> expendCharts);

    /**
     * Unlike IChartView's notNull, this check takes a time string.
     */
    boolean notNull(String time);
}
