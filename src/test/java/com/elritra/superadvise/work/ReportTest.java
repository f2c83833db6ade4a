/*
 * Checks the business and sales reports, which send date and store filters to the report endpoints
 * and redraw from the answers. Each change of date or stores sends a fresh summary request. The
 * tests wait on the count or the parameters of those requests before reading them, because loads
 * finish asynchronously. Helpers register the summary and chart answers before a report opens.
 * loginDay reads the sales report's login calendar cell for a given day.
 */
package com.elritra.superadvise.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.ui.fragment.home.work.report.SelectDateFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import stubs.backend.Backend;

public class ReportTest extends WorkTest {

    /**
     * Endpoint paths used by several tests. Counting LIGHT requests is how the tests tell that a
     * reload happened.
     */
    static final String LIGHT = "/ctsbi/appReportForm/getManageBusinessLight";
    static final String SALE_LIGHT = "/ctsbi/appReportForm/getSaleLight";
    static final String CHART = "/ctsbi/appReportForm/getSaleChartDetail";

    /** The business report of the last seven days for the own store, then of yesterday for both stores. */
    @Test
    public void businessReportForChosenDatesAndStores() {
        Activity a = openBusiness();
        shows(a, "12345.6");
        shows(a, "销售金额概览-单店");
        Backend.Request first = request("GET", LIGHT);
        assertEquals("D01", first.params.get("storeIds"));
        // The default range starts six days before today, which gives seven days including today.
        assertEquals(DateUtil.date2Str(DateUtil.getDay(new Date(), -6), "yyyy-MM-dd"), first.params.get("startDate"));
        settle();
        click(view(a, R.id.yesterday));
        // Each filter change sends one new summary request. Waiting for the count to reach 2
        // avoids reading the previous request.
        waitUntil(() -> backend.requests("GET", LIGHT).size() == 2);
        String yesterday = DateUtil.date2Str(DateUtil.getDay(new Date(), -1), "yyyy-MM-dd");
        assertEquals(yesterday, backend.last("GET", LIGHT).params.get("startDate"));
        assertEquals(yesterday, backend.last("GET", LIGHT).params.get("endDate"));
        click(view(a, R.id.storeLayout));
        clickRow(shows(a, "二号店"));
        click(view(a, R.id.confirm));
        waitUntil(() -> backend.requests("GET", LIGHT).size() == 3);
        // Both ticked stores are sent as one comma-joined storeIds value.
        assertEquals("D01,D02", backend.last("GET", LIGHT).params.get("storeIds"));
    }

    /** All stores ticked while the list was searched down, then shown in full: every store is reported, not only the rows drawn. */
    @Test
    public void businessReportForAllOfManyStores() {
        // Thirty stores numbered with two-digit padding, 01 to 30. The search text S02 then
        // matches only the second store's code.
        String[] stores = new String[30];
        for (int i = 0; i < stores.length; i++) {
            String n = String.format("%02d", i + 1);
            stores[i] = "{\"department_id\":\"D" + n + "\",\"department_name\":\"门店" + n + "\",\"department_code\":\"S" + n + "\",\"store_code\":\"S" + n + "\",\"organization_code\":\"ORG01\"}";
        }
        Activity a = openBusiness(stores);
        request("GET", LIGHT);
        click(view(a, R.id.storeLayout));
        shows(a, "门店01");
        EditText search = view(a, R.id.search);
        search.setText("S02");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first store vanishing shows that the search filter has been applied to the list.
        waitUntil(() -> findText(content(a), "门店01") == null);
        // Ticking all happens while only one row is drawn.
        click(view(a, R.id.all));
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows(a, "门店01");
        click(view(a, R.id.confirm));
        waitUntil(() -> backend.requests("GET", LIGHT).size() == 2);
        // All 30 ids are sent, so ticking all covered the whole list and not only the filtered
        // rows.
        assertEquals(30, backend.last("GET", LIGHT).params.get("storeIds").split(",").length);
    }

    /** Custom dates: the date screen refuses a span over a year; the week a year back that it returns is what the report asks for. */
    @Test
    public void businessReportForACustomRange() {
        Activity a = openBusiness();
        request("GET", LIGHT);
        click(view(a, R.id.date));
        // The date fragment is on top only after the second tap on the date control.
        click(view(a, R.id.date));
        assertTrue(top(a) instanceof SelectDateFragment);
        // Moving only the start a year back leaves the end at today, which is a span over a year
        // and is refused.
        pickYearBefore(a, R.id.startDate);
        click(view(a, R.id.confirm));
        assertTrue(ShadowToast.showedToast("时间跨度不能大于一年"));
        // With the end also a year back, the range is the default week shifted a year earlier.
        pickYearBefore(a, R.id.endDate);
        click(view(a, R.id.confirm));
        // For example, if today is the 10th, the start is the 4th of that month a year earlier and
        // the end is the 10th a year earlier.
        String start = LocalDate.now().minusDays(6).minusYears(1).toString();
        waitUntil(() -> start.equals(backend.last("GET", LIGHT).params.get("startDate")));
        assertEquals(LocalDate.now().minusYears(1).toString(), backend.last("GET", LIGHT).params.get("endDate"));
        settle();
    }

    /** The sales report of the own store with its light tiles, then of the store picked in the store list. */
    @Test
    public void saleReportOfOneStore() {
        backend.answer("GET", SALE_LIGHT, ok("{\"payAmount\":8800,\"payAmountRatio\":\"-0.05\",\"goodsCount\":12,\"price\":733.33}"));
        backend.answer("GET", "/ctsbi/appReportForm/getSaleChartDetail", ok("{}"));
        Activity a = open(user(1, STORE1, STORE2), "sale_report", "销售报表");
        shows(a, "8800");
        assertEquals("D01", request("GET", SALE_LIGHT).params.get("storeId"));
        click(view(a, R.id.storeLayout));
        clickRow(shows(a, "二号店"));
        // Picking the second store reloads the summary with storeId D02.
        waitUntil(() -> "D02".equals(backend.last("GET", SALE_LIGHT).params.get("storeId")));
        settle();
        // The store label shows the store's code, S02, rather than its name.
        assertEquals("S02", ((TextView) view(a, R.id.store)).getText().toString());
    }

    /** The cloud-shop login calendar of the last seven days marks the two days with logins, and not the day between. */
    @Test
    public void saleReportMarksLoginDays() {
        // The first day of the default seven-day range, with one login day on it and another two
        // days later.
        LocalDate start = LocalDate.now().minusDays(6);
        backend.answer("GET", SALE_LIGHT, ok("{\"payAmount\":8800}"));
        backend.answer("GET", CHART, ok("{}"));
        Activity a = open(user(1, STORE1, STORE2), "sale_report", "销售报表");
        request("GET", CHART);
        // Replacing the chart answer after the first load means only the login tile's request gets
        // the two login days, keyed by ISO date with counts 3 and 1.
        backend.answer("GET", CHART, ok("{\"" + start + "\":3,\"" + start.plusDays(2) + "\":1}"));
        // The tile is the label's grandparent view.
        click((View) shows(a, "云店登录情况").getParent().getParent()); // its tile
        waitUntil(() -> "userLogin".equals(backend.last("GET", CHART).params.get("dataType")));
        settle();
        shows(a, start.format(DateTimeFormatter.ofPattern("yyyy年MM月")));
        assertTrue(loginDay(a, start, R.id.check));
        assertTrue(loginDay(a, start.plusDays(1), R.id.unchecked));
        assertTrue(loginDay(a, start.plusDays(2), R.id.check));
        // Cells are indexed by day of month minus one, so the 15th is child 14.
        View cell = ((ViewGroup) view(a, R.id.floatLayout)).getChildAt(start.plusDays(2).getDayOfMonth() - 1);
        Bitmap drawn = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(drawn));
        assertEquals(0xFF3E80F1, drawn.getPixel(cell.getWidth() / 2, cell.getHeight() / 4)); // a filled blue circle
    }

    /** Whether the day's cell on the login calendar shows as the button of that id, paging forward to its month. */
    private static boolean loginDay(Activity a, LocalDate day, int button) {
        // Pages forward at most once, which covers a day in the month after the one on show.
        if (!day.format(DateTimeFormatter.ofPattern("yyyy年MM月")).equals(((TextView) view(a, R.id.month)).getText().toString())) {
            click(view(a, R.id.right));
        }
        ViewGroup days = view(a, R.id.floatLayout);
        // isShown is false if the marker or any ancestor is hidden, so only the visible marker for
        // that day counts.
        return days.getChildAt(day.getDayOfMonth() - 1).findViewById(button).isShown();
    }

    /**
     * Opens with the two standard stores.
     */
    private static Activity openBusiness() {
        return openBusiness(STORE1, STORE2);
    }

    /**
     * Registers the summary and chart answers before opening, because the report asks for both as
     * it opens. The user has role 1 with the given stores.
     */
    private static Activity openBusiness(String... stores) {
        backend.answer("GET", LIGHT, ok("{\"payAmount\":12345.6,\"payAmountRatio\":\"0.12\",\"goodsCount\":30,\"returnAmount\":100,\"returnGoodsCount\":2}"));
        backend.answer("GET", "/ctsbi/appReportForm/getManageBusinessChartDetail", ok("{\"payAmount\":{\"张三\":5000,\"李四\":7345.6}}"));
        return open(user(1, stores), "business_report", "经营报表");
    }
}
