/*
 * Presents a business report whose page type, read from the view, decides which light summary and
 * chart series are fetched. refresh branches on the page type's numeric type and sends one light
 * request. For types 0 and 1 it also sends one chart request, each built from the view's search
 * parameters and the date range. Light replies fill one of three LightData fields, and chart
 * replies update the chart map of the Response held for the requested page type. Two shared
 * success flags, cleared by refresh, let each completion callback substitute empty data when no
 * 200 reply arrived, before the view is told to redraw.
 */
package com.elritra.superadvise.presenter.fragment.home.work.report.business;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.work.report.business.ChartData;
import com.elritra.superadvise.model.home.work.report.business.LightData;
import com.elritra.superadvise.model.home.work.report.business.Response;
import com.elritra.superadvise.model.home.work.report.business.Search;
import com.elritra.superadvise.model.home.work.report.business.constant.ChartType;
import com.elritra.superadvise.model.home.work.report.business.constant.PageType;
import com.elritra.superadvise.view.fragment.home.work.report.business.IBusinessReportView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：营业报表
 */
public class BusinessReportPresenter extends BasePresenter<IBusinessReportView> {
    /**
     * Holds one Response per PageType in a fixed order; getResponse falls back to the first entry
     * and getChartData scans in this order, so reordering changes both results.
     */
    private final List<Response> data = new ArrayList<>();

    public BusinessReportPresenter() {
        data.add(new Response(PageType.SaleData));
        data.add(new Response(PageType.ReturnGoodsData));
        data.add(new Response(PageType.OrderData));
        data.add(new Response(PageType.ComprehensiveData));
        data.add(new Response(PageType.PersonnelData));
        data.add(new Response(PageType.GoodsData));
        data.add(new Response(PageType.TopData));
    }

    /**
     * Each field stays null until its light request completes, then holds the parsed reply or an
     * empty LightData.
     */
    private LightData businessLight;
    private LightData assistLight;
    private LightData goldLight;

    public LightData getBusinessLight() {
        return businessLight;
    }

    public LightData getAssistLight() {
        return assistLight;
    }

    public LightData getGoldLight() {
        return goldLight;
    }

    /**
     * Linear scan for the entry whose page type compares equal to the argument, meaning compareTo
     * returns 0.
     */
    public Response getResponse(PageType pageType) {
        for (Response response : data) {
            if (response.getPageType().compareTo(pageType) == 0) {
                return response;
            }
        }

        // With no match, the SaleData entry added first is returned instead of null.
        return data.get(0);
    }

    /**
     * Returns the first non-null chart for the type across all pages in list order, or null when
     * no page holds one.
     */
    public ChartData getChartData(ChartType type) {
        for (Response response : data) {
            if (response.getChartData(type) != null) {
                return response.getChartData(type);
            }
        }
        return null;
    }

    /**
     * The page type and search are read from the view once here and captured by the chart
     * callbacks, so a reply is stored for the page that was requested even if the view changes
     * before it arrives.
     */
    public void refresh(final String startDate, final String endDate) {
        PageType pageType = view.getPageType();
        Search search = view.getSearch();
        lightDataSuccess = false;
        if (pageType.getType() == 0) {
            reportDataSuccess = false;
            refreshBusinessLightData(startDate, endDate, search);
            refreshBusinessChartData(pageType, startDate, endDate, search);
        } else if (pageType.getType() == 1) {
            reportDataSuccess = false;
            refreshAssistLightData(startDate, endDate, search);
            refreshAssistChartData(pageType, startDate, endDate, search);
        } else if (pageType.getType() == 2) {
            // Type 2 sends only the gold light request, so reportDataSuccess is left as is and no
            // chart is refreshed; any other type sends nothing.
            refreshGoldLightData(startDate, endDate, search);
        }
    }

    private boolean lightDataSuccess = false;
    private boolean reportDataSuccess = false;

    private void refreshBusinessLightData(final String startDate, final String endDate, Search search) {
        HashMap<String, String> map = search.paramsMap(startDate, endDate);
        get(Url.BusinessReport.Light, map, new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    lightDataSuccess = true;
                    try {
                        // A missing or unmappable data object falls back to an empty LightData
                        // instead of leaving the old value.
                        businessLight = data.getJSONObject("data").toJavaObject(LightData.class);
                    } catch (Exception e) {
                        businessLight = new LightData();
                    }
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                // When no 200 reply set the flag, the old summary is replaced by an empty one, so
                // the view does not show figures from a previous range.
                if (!lightDataSuccess) {
                    businessLight = new LightData();
                }
                view.refreshComplete();
                view.updateLightData();
            }
        });
    }

    private void refreshBusinessChartData(final PageType pageType, final String startDate, final String endDate, final Search search) {
        HashMap<String, String> map = search.paramsMap(startDate, endDate);
        map.put("dataType", pageType.getDataType());
        // The loading indicator shown here is ended by loadComplete in the chart callback's
        // complete.
        view.loading(view.getStr(R.string.loading_4), -7829368);
        get(Url.BusinessReport.Chart, map, new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    reportDataSuccess = true;
                    // Uses the page type captured when the request was sent, so the reply lands in
                    // that page's Response even if the view has switched since.
                    getResponse(pageType).updateChartMap(data.getJSONObject("data"), startDate, endDate, search.isSingle());
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                if (!reportDataSuccess) {
                    // With no 200 reply, updateChartMap is given null data for the page type and
                    // single flag the view reports at completion, resetting that chart for this
                    // date range.
                    getResponse(view.getPageType()).updateChartMap(null, startDate, endDate, view.getSearch().isSingle());
                }
                view.loadComplete();
                view.updateChartData();
            }
        });
    }

    /**
     * Same flow as the business light request, sent to the assist endpoint and filling
     * assistLight.
     */
    private void refreshAssistLightData(final String startDate, final String endDate, Search search) {
        HashMap<String, String> map = search.paramsMap(startDate, endDate);
        get(Url.BusinessReport.AssistLight, map, new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    lightDataSuccess = true;
                    try {
                        assistLight = data.getJSONObject("data").toJavaObject(LightData.class);
                    } catch (Exception e) {
                        assistLight = new LightData();
                    }
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                if (!lightDataSuccess) {
                    assistLight = new LightData();
                }
                view.refreshComplete();
                view.updateLightData();
            }
        });
    }

    /**
     * Same flow as the business chart request, sent to the assist chart endpoint and sharing
     * reportDataSuccess with it.
     */
    private void refreshAssistChartData(final PageType pageType, final String startDate, final String endDate, final Search search) {
        HashMap<String, String> map = search.paramsMap(startDate, endDate);
        map.put("dataType", pageType.getDataType());
        view.loading(view.getStr(R.string.loading_4), -7829368);
        get(Url.BusinessReport.AssistChart, map, new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    reportDataSuccess = true;
                    getResponse(pageType).updateChartMap(data.getJSONObject("data"), startDate, endDate, search.isSingle());
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                if (!reportDataSuccess) {
                    getResponse(view.getPageType()).updateChartMap(null, startDate, endDate, view.getSearch().isSingle());
                }
                view.loadComplete();
                view.updateChartData();
            }
        });
    }

    private void refreshGoldLightData(final String startDate, final String endDate, Search search) {
        HashMap<String, String> map = search.paramsMap(startDate, endDate);
        // Only the gold request adds a fixed type parameter on top of the search parameters.
        map.put("type", "1");
        get(Url.BusinessReport.GoldLight, map, new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    lightDataSuccess = true;
                    try {
                        goldLight = data.getJSONObject("data").toJavaObject(LightData.class);
                    } catch (Exception e) {
                        goldLight = new LightData();
                    }
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                if (!lightDataSuccess) {
                    goldLight = new LightData();
                }
                view.refreshComplete();
                view.updateLightData();
            }
        });
    }
}
