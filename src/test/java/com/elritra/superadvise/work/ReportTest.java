package com.elritra.superadvise.work;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.DateUtil;

import org.junit.Test;

import java.util.Date;

import stubs.backend.Backend;

public class ReportTest extends WorkTest {

    static final String LIGHT = "/ctsbi/appReportForm/getManageBusinessLight";

    /** The business report of the last seven days for the own store, then of yesterday for both stores. */
    @Test
    public void businessReportForChosenDatesAndStores() {
        backend.answer("GET", LIGHT, ok("{\"payAmount\":12345.6,\"payAmountRatio\":\"0.12\",\"goodsCount\":30,\"returnAmount\":100,\"returnGoodsCount\":2}"));
        backend.answer("GET", "/ctsbi/appReportForm/getManageBusinessChartDetail", ok("{\"payAmount\":{\"张三\":5000,\"李四\":7345.6}}"));
        Activity a = open(user(1, STORE1, STORE2), "business_report", "经营报表");
        shows(a, "12345.6");
        shows(a, "销售金额概览-单店");
        Backend.Request first = request("GET", LIGHT);
        assertEquals("D01", first.params.get("storeIds"));
        assertEquals(DateUtil.date2Str(DateUtil.getDay(new Date(), -6), "yyyy-MM-dd"), first.params.get("startDate"));
        screenshot(a, "work-business-report");
        click(view(a, R.id.yesterday));
        waitUntil(() -> backend.requests("GET", LIGHT).size() == 2);
        String yesterday = DateUtil.date2Str(DateUtil.getDay(new Date(), -1), "yyyy-MM-dd");
        assertEquals(yesterday, backend.last("GET", LIGHT).params.get("startDate"));
        assertEquals(yesterday, backend.last("GET", LIGHT).params.get("endDate"));
        click(view(a, R.id.storeLayout));
        clickRow(shows(a, "二号店"));
        click(view(a, R.id.confirm));
        waitUntil(() -> backend.requests("GET", LIGHT).size() == 3);
        assertEquals("D01,D02", backend.last("GET", LIGHT).params.get("storeIds"));
    }

    /** The sales report of one store with its light tiles. */
    @Test
    public void saleReportOfOneStore() {
        backend.answer("GET", "/ctsbi/appReportForm/getSaleLight", ok("{\"payAmount\":8800,\"payAmountRatio\":\"-0.05\",\"goodsCount\":12,\"price\":733.33}"));
        backend.answer("GET", "/ctsbi/appReportForm/getSaleChartDetail", ok("{}"));
        Activity a = open(user(1, STORE1, STORE2), "sale_report", "销售报表");
        shows(a, "8800");
        assertEquals("D01", request("GET", "/ctsbi/appReportForm/getSaleLight").params.get("storeId"));
        screenshot(a, "work-sale-report");
    }
}
