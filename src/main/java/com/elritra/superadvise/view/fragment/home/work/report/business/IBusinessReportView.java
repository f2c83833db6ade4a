/*
 * Extends BaseIView so the view supplies a PageType and the business package's Search, then
 * receives refresh-complete, light-data and chart-data callbacks without arguments.
 */
package com.elritra.superadvise.view.fragment.home.work.report.business;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.work.report.business.Search;
import com.elritra.superadvise.model.home.work.report.business.constant.PageType;

public interface IBusinessReportView extends BaseIView {

    PageType getPageType();

    Search getSearch();

    void refreshComplete();

    void updateLightData();

    void updateChartData();
}
