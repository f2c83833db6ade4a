/*
 * Drives the scan-in goods record screen against canned backend answers. A style summary row leads
 * to that company number's barcode records, a code typed in or entered by a scanner is sent to be
 * scanned, a record row opens its detail, and a day's records are exported. Each test registers
 * its answers before opening the screen, because the first list is requested as soon as it opens.
 * Later steps read back the recorded requests to check the parameters the screen sent.
 */
package com.elritra.superadvise.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.elritra.superadvise.R;
import com.elritra.superadvise.ui.fragment.home.work.goods.record.GoodsRecordDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

public class GoodsRecordTest extends WorkTest {

    /** Styles scanned today, the records of one company number, a scan typed in, a record's detail. */
    @Test
    public void browsesByStyleAndScansGoodsIn() {
        // The style row carries the company number that the record list is later asked for.
        // Answers registered here stay in place for the whole test.
        backend.answer("GET", "/shop/shopScanGoods/styleList", ok("[{\"companyNo\":\"CN01\",\"goodsName\":\"足金手镯\",\"date\":\"2024-05-01\",\"barcodeScanNumber\":2,\"styleScanFrequency\":3,\"scanTotalFrequency\":3,\"scanTotalNumber\":2,\"isFirst\":true}]"));
        backend.answer("GET", "/shop/shopScanGoods/list", ok("[{\"id\":\"G1\",\"companyNo\":\"CN01\",\"goodsBarcode\":\"B0001\",\"goodsName\":\"足金手镯\",\"date\":\"2024-05-01\",\"scanFrequency\":3,\"inWarehouse\":true,\"isFirst\":true}]"));
        backend.answer("GET", "/shop/shopScanGoods/getData", ok("{}"));
        backend.answer("GET", "/shop/shopScanGoods/getById", ok("[{\"userName\":\"张三\",\"time\":\"2024-05-01 10:00:00\"}]"));
        // A role-1 user of the first store, whose id D01 is expected back as storeId in the list
        // and export calls.
        Activity a = open(user(1, STORE1), "goods_record", "扫码入库记录");
        shows(a, "总件数：2");
        // Tapping the style row is what sends the list call, so that request can only be checked
        // after this click.
        clickRow(shows(a, "总次数：3"));
        Backend.Request list = request("GET", "/shop/shopScanGoods/list");
        assertEquals("CN01", list.params.get("companyNo"));
        assertEquals("D01", list.params.get("storeId"));
        shows(a, "商品：B0001");
        // A code typed into the input and sent with the search button reaches getData under the
        // batchNo parameter.
        setText(a, R.id.input, "B0002");
        click(view(a, R.id.search));
        assertEquals("B0002", request("GET", "/shop/shopScanGoods/getData").params.get("batchNo"));
        screenshot(a, "work-goods-record");
        // The record row is found by its scan count. It opens the detail fragment, where the
        // scanner's name comes from the getById answer.
        clickRow(shows(a, "扫码次数：3"));
        assertEquals(GoodsRecordDetailFragment.class, top(a).getClass());
        shows(a, "扫码人：张三");
    }

    /** A company number's records exported for a row's day: the sheet comes back and is saved. */
    @Test
    public void exportsTheDaysRecords() {
        backend.answer("GET", "/shop/shopScanGoods/styleList", ok("[{\"companyNo\":\"CN01\",\"goodsName\":\"足金手镯\",\"date\":\"2024-05-01\",\"styleScanFrequency\":3,\"isFirst\":true}]"));
        backend.answer("GET", "/shop/shopScanGoods/list", ok("[{\"id\":\"G1\",\"companyNo\":\"CN01\",\"goodsBarcode\":\"B0001\",\"date\":\"2024-05-01\",\"scanFrequency\":3,\"inWarehouse\":true,\"isFirst\":true}]"));
        // The export answer is a raw body, not wrapped by ok(), because the screen takes it as the
        // sheet to save rather than as JSON.
        backend.answer("GET", "/shop/shopScanGoods/export", "sheet");
        Activity a = open(user(1, STORE1), "goods_record", "扫码入库记录");
        clickRow(shows(a, "总次数：3"));
        click(shows(a, "导出"));
        Backend.Request export = request("GET", "/shop/shopScanGoods/export");
        // dateStr is the day of the tapped rows, not today's date, so the export covers the shown
        // day.
        assertEquals("2024-05-01", export.params.get("dateStr"));
        assertEquals("D01", export.params.get("storeId"));
        assertTrue(ShadowToast.showedToast("保存成功"));
    }

    /** A scanner gun types the code and presses Enter: the code is scanned in once. */
    @Test
    public void scannerEnterScansOnce() {
        backend.answer("GET", "/shop/shopScanGoods/styleList", ok("[{\"companyNo\":\"CN01\",\"goodsName\":\"足金手镯\",\"date\":\"2024-05-01\",\"styleScanFrequency\":3,\"isFirst\":true}]"));
        backend.answer("GET", "/shop/shopScanGoods/list", ok("[{\"id\":\"G1\",\"companyNo\":\"CN01\",\"goodsBarcode\":\"B0001\",\"date\":\"2024-05-01\",\"scanFrequency\":3,\"inWarehouse\":true,\"isFirst\":true}]"));
        backend.answer("GET", "/shop/shopScanGoods/getData", ok("{}"));
        Activity a = open(user(1, STORE1), "goods_record", "扫码入库记录");
        clickRow(shows(a, "总次数：3"));
        shows(a, "商品：B0001");
        setText(a, R.id.input, "B0002");
        EditText input = view(a, R.id.input);
        // Enter is sent as a down event and then an up event, as a scanner gun sends it.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("B0002", request("GET", "/shop/shopScanGoods/getData").params.get("batchNo"));
        // Exactly one getData call shows that the down and up pair scanned the code once, not
        // twice.
        assertEquals(1, backend.requests("GET", "/shop/shopScanGoods/getData").size());
    }
}
