/*
 * Presents a sales report through two independent requests. One fetches the light summary for the
 * view's search and date range; the other fetches the chart series for the report type currently
 * checked in the view. Eight Response objects, one per ReportType, keep the parsed chart data, so
 * each type holds its own series. The chart request's success flag is cleared on each send, which
 * lets the completion callback reset the chart when no 200 reply arrived.
 */
package com.elritra.superadvise.presenter.fragment.home.work.report.sale;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.work.report.sale.LightData;
import com.elritra.superadvise.model.home.work.report.sale.Response;
import com.elritra.superadvise.model.home.work.report.sale.constant.ReportType;
import com.elritra.superadvise.view.fragment.home.work.report.sale.ISaleReportView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：销售报表
 */
public class SaleReportPresenter extends BasePresenter<ISaleReportView> {
    /**
     * Holds one Response per ReportType; getResponse falls back to the first, TransactionAmount,
     * when the checked type matches none.
     */
    private final List<Response> data;
    private LightData lightData;

    public SaleReportPresenter() {
        data = new ArrayList<>();
        data.add(new Response(ReportType.TransactionAmount));
        data.add(new Response(ReportType.CommodityForwardLink));
        data.add(new Response(ReportType.CommodityNumber));
        data.add(new Response(ReportType.AdviseVisitorsNumber));
        data.add(new Response(ReportType.CloudShopLoginNumber));
        data.add(new Response(ReportType.PerCapitaConsumption));
        data.add(new Response(ReportType.ReturnAmount));
        data.add(new Response(ReportType.ReturnNumber));
    }

    /**
     * Reads the selected type from the view on every call. The chart request takes its Response
     * when it is sent, so its callbacks act on the type that was requested.
     */
    public Response getResponse() {
        ReportType reportType = view.getCheckType();
        for (Response response : data) {
            if (response.getType().compareTo(reportType) == 0) {
                return response;
            }
        }
        return data.get(0);
    }

    public void refreshLightData(final String startDate, final String endDate) {
        HashMap<String, String> params = view.getSearch().paramsMap(startDate, endDate);
        get(Url.SaleReport.Light, params, new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                // On a non-200 reply lightData keeps its earlier value, which is null before any
                // successful parse, and that value is still passed to the view in complete.
                if (code == 200) {
                    try {
                        // A missing or unmappable data object is replaced by an empty LightData.
                        lightData = data.getJSONObject("data").toJavaObject(LightData.class);
                    } catch (Exception e) {
                        lightData = new LightData();
                    }
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
                view.updateLightData(lightData);
            }
        });
    }

    /**
     * Set only by the chart callback; the light request does not track success.
     */
    private boolean reportDataSuccess = false;

    public void refreshChartData(final String startDate, final String endDate) {
        // Cleared before sending, so a success from an earlier chart request cannot suppress the
        // reset in this one's complete.
        reportDataSuccess = false;
        HashMap<String, String> params = view.getSearch().paramsMap(startDate, endDate);
        // The checked type's code is sent as dataType and matches the Response chosen next, since
        // both read getCheckType.
        params.put("dataType", view.getCheckType().code());
        final Response response = getResponse();
        // The loading indicator shown here is closed by loadComplete in complete, after the chart
        // has been parsed or reset.
        view.loading(view.getStr(R.string.loading_4), -7829368);
        get(Url.SaleReport.Chart, params, new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    reportDataSuccess = true;
                    response.parse(data.getJSONObject("data"), startDate, endDate);
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                if (!reportDataSuccess) {
                    // Parsing null when no 200 arrived resets the requested chart for this date
                    // range, so an older series is not left on screen.
                    response.parse(null, startDate, endDate);
                }
                view.loadComplete();
                view.updateChartData();
            }
        });
    }
}
