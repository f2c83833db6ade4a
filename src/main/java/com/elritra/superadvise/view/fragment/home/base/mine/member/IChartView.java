/*
 * Declares the view contract that receives a list of ChartExplain entries to show and answers a
 * boolean notNull query.
 */
package com.elritra.superadvise.view.fragment.home.base.mine.member;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.base.mine.member.ChartExplain;

import java.util.List;

public interface IChartView extends BaseIView {

    void update(List<ChartExplain> chartExplains);

    boolean notNull();
}
