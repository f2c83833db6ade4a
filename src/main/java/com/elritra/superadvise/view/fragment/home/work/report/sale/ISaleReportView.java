/*
 * Like IBusinessReportView, but supplies a ReportType and the sale package's Search; here
 * updateLightData takes a LightData argument while updateChartData takes none.
 */
package com.elritra.superadvise.view.fragment.home.work.report.sale;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.work.report.sale.LightData;
import com.elritra.superadvise.model.home.work.report.sale.Search;
import com.elritra.superadvise.model.home.work.report.sale.constant.ReportType;

public interface ISaleReportView extends BaseIView {

    ReportType getCheckType();

    Search getSearch();

    void refreshComplete();

    void updateChartData();

    void updateLightData(LightData data);
}
