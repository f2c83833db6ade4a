package com.elritra.superadvise.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.ui.fragment.common.BigViewFragment;
import com.elritra.superadvise.ui.fragment.common.CommonWebFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.goods.manage.AddFragment;
import com.elritra.superadvise.work.WorkTest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import stubs.backend.Backend;

/**
 * The shared screens, each opened from a module that uses it: store and member pickers, the date
 * picker, the scan page (a code read from a picked picture or a camera frame), the large picture
 * and the web page with its bridge.
 */
public class SharedScreensTest extends WorkTest {

    /** A store page with two stores: the picker, searched by code, opens the page of the store picked; the page's bridge answers. */
    @Test
    public void storePageOpensForThePickedStoreAndItsBridgeAnswers() {
        Activity a = openItem(user(0, STORE1, STORE2), "store_page_report", "门店报表", "http://h5.test/report?departmentId=");
        shows(a, "一号店");
        setText(a, R.id.search, "S02");
        ((TextView) view(a, R.id.search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> findText(view(a, R.id.recycler), "一号店") == null);
        clickRow(shows(a, "二号店"));
        WebView web = view(a, R.id.webView);
        assertEquals("http://h5.test/report?departmentId=D02", shadowOf(web).getLastLoadedUrl());

        bridge(web, "getUserInfo", "{\"_dscbstub\":\"cb1\"}");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("张三"));
        assertTrue(bridge(web, "getTokenSyn", "{}").contains("test-token"));
    }

    /** Order search: a store from the store list, a start time from the date picker, an order number from a scan. */
    @Test
    public void orderSearchTakesPickedStoreDateAndScannedCode() {
        Activity a = open(user(0, STORE1), "order_manage", "订单管理");
        click(a.findViewById(R.id.zds_right));
        click(view(a, R.id.selectStore));
        clickRow(shows(a, "一号店"));
        assertEquals("一号店", ((TextView) view(a, R.id.selectStore)).getText().toString());

        click(view(a, R.id.startTime));
        Dialog picker = ShadowDialog.getLatestDialog();
        tapAboveMiddle(picker.findViewById(R.id.dpv_year));
        click(picker.findViewById(R.id.tv_confirm));
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        assertTrue(((TextView) view(a, R.id.startTime)).getText().toString().startsWith(lastYear + "-"));

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(view(a, R.id.scan));
        click(view(a, R.id.zds_right));
        pickPicture(a, qrPicture("DD0001"));
        // The scan page closes a moment after it has set its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("DD0001", ((TextView) view(a, R.id.search)).getText().toString());
    }

    /** A web page asks for a scan: the camera page reads the code from a gallery picture and the page gets it. */
    @Test
    public void webPageScanIsAnsweredByTheCameraPage() {
        Activity a = openItem(user(0, STORE1), "page_help", "帮助", "http://h5.test/help");
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WebView web = view(a, R.id.webView);
        bridge(web, "toScan", "{\"data\":{},\"_dscbstub\":\"cb2\"}");
        click(view(a, R.id.gallery));
        pickPicture(a, qrPicture("ZD20240501"));
        waitUntil(() -> top(a) instanceof CommonWebFragment && String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("ZD20240501"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("扫码成功"));
    }

    /** A web page asks to text a member on a device with no messaging app: confirming shows a hint, the page stays. */
    @Test
    public void webPageSmsWithoutMessagingAppShowsAHint() {
        Activity a = openItem(user(0, STORE1), "page_help", "帮助", "http://h5.test/help");
        shadowOf(a.getApplication()).checkActivities(true);
        WebView web = view(a, R.id.webView);
        bridge(web, "toSMS", "{\"data\":{\"mobile\":\"13700000001\"},\"_dscbstub\":\"cb3\"}");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertTrue(ShadowToast.showedToast("跳转失败"));
        assertTrue(top(a) instanceof CommonWebFragment);
    }

    /** Goods search: the stores ticked in the store list (several allowed) come back as its sale stores. */
    @Test
    public void goodsSearchTakesTheStoresTicked() {
        backend.answer("GET", "/shop/ProductStock/open/listStock/", ok("{\"list\":[]}"));
        Activity a = open(user(0, STORE1, STORE2), "commodity_manage", "商品管理");
        click(waitFor(a, R.id.zds_right));
        click(view(a, R.id.saleStore));
        clickRow(shows(a, "二号店"));
        click(view(a, R.id.confirm));
        assertEquals("二号店", ((TextView) view(a, R.id.saleStore)).getText().toString());
    }

    /** Goods record scan (10009): a picture without a code is refused; the batch number read from the next is sent with the store. */
    @Test
    public void goodsRecordScanSendsTheBatchNumber() {
        backend.answer("GET", "/shop/shopScanGoods/getData", ok("{\"scanCount\":2}"));
        Activity a = open(user(0, STORE1), "goods_record", "商品档案");
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(view(a, R.id.scan));
        click(view(a, R.id.zds_right));
        pickPicture(a, qrPicture(null));
        assertTrue(ShadowToast.showedToast("未识别到二维码"));
        click(view(a, R.id.zds_right));
        pickPicture(a, qrPicture("J000000001"));
        Map<String, String> sent = request("GET", "/shop/shopScanGoods/getData").params;
        assertEquals("J000000001", sent.get("batchNo"));
        assertEquals("D01", sent.get("storeId"));
    }

    /** Goods add, batch scan (10011): a code the camera reads is looked up for the store, and the goods confirmed join the add list. */
    @Test
    public void batchScanAddsTheReadGoodsToTheList() {
        backend.answer("GET", "/shop/ProductStock/open/listStock/", ok("{\"list\":[]}"));
        backend.answer("GET", "/shop/ProductStock/getGoodsData", ok("{\"goodsBarcode\":\"J000000002\",\"goodsName\":\"足金手镯\"}"));
        Activity a = open(user(0, STORE1), "commodity_manage", "商品管理");
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(waitFor(a, R.id.add));
        click(view(a, R.id.zds_scan));
        cameraFrame(view(a, R.id.scannerView), "J000000002");
        Map<String, String> sent = request("GET", "/shop/ProductStock/getGoodsData").params;
        assertEquals("J000000002", sent.get("batchNo"));
        assertEquals("D01", sent.get("store_id"));
        shows(a, "J000000002");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        cameraFrame(view(a, R.id.scannerView), "J000000002");
        assertTrue(ShadowToast.showedToast(a.getString(R.string.repeat_scan)));
        click(view(a, R.id.zds_right));
        waitUntil(() -> top(a) instanceof AddFragment && findText(view(a, R.id.zds_recycler), "足金手镯") != null);
    }

    /** Coupon grant: the members checked in the member picker come back as the send parameters. */
    @Test
    public void couponGoesToTheMembersPicked() {
        Activity a = openCoupon("2");
        click(row(shows(a, "王五")).findViewById(R.id.check));
        click(view(a, R.id.pathSend));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        JSONObject sent = request("POST", "/member/membercoupon/new/sendcoupon/").json();
        assertEquals("2", sent.getString("send_type"));
        assertEquals("[\"M1\"]", sent.getJSONArray("membership_ids").toJSONString());
        assertEquals(1, sent.getIntValue("count"));
        assertEquals("C1", sent.getString("couponInfo_id"));
    }

    /** Send to all reads the count from the title: with none, nothing is sent. */
    @Test
    public void couponToAllIsRefusedWithoutMembers() {
        Activity a = openCoupon("0");
        click(view(a, R.id.allSend));
        assertTrue(ShadowToast.showedToast("没有可发放的会员"));
        assertEquals(0, backend.requests("POST", "/member/membercoupon/new/sendcoupon/").size());
    }

    /** A gallery picture opens large and, with storage allowed, is saved into the phone's pictures. */
    @Test
    public void galleryPictureOpensLargeAndIsSaved() throws Exception {
        backend.answer("GET", "/base/oss/gallery", ok("[{\"id\":\"G1\",\"watermarkSrc\":\"/files/g1.png\"}]"));
        backend.answer("GET", "/files/g1.png", "g1");
        Activity a = open(user(0, STORE1), "watermark_photo", "水印相机");
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Pictures pictures = Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY).get();
        waitUntil(() -> view(a, R.id.image) != null);
        click(view(a, R.id.image));
        assertTrue(top(a) instanceof BigViewFragment);
        waitUntil(() -> pictures.saved.length() > 0);
        assertEquals("g1", new String(Files.readAllBytes(pictures.saved.toPath()), StandardCharsets.UTF_8));
    }

    /** The phone's picture store (Robolectric's own refuses the viewer's "image/jpg"): keeps the one picture saved. */
    public static class Pictures extends ContentProvider {
        final File saved = new File(System.getProperty("java.io.tmpdir"), "saved-" + System.nanoTime() + ".jpg");

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(saved, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A consume record's photo: the one taken on the camera page is uploaded and shows on the upload page. */
    @Test
    public void takenPhotoIsUploadedForTheConsumeRecord() throws Exception {
        backend.answer("GET", "/member/order/getListByPage", ok("[{\"orderNo\":\"DD001\",\"imageInfo\":{\"status\":\"待上传\"},\"detailList\":[]}]"));
        backend.answer("POST", "/base/oss/upload", ok("[{\"id\":\"P1\",\"watermarkSrc\":\"http://img.test/p1.jpg\"}]"));
        Activity a = open(user(0, STORE1), "consume_record", "消费记录");
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(shows(a, "上传审核照片"));
        click(waitFor(a, R.id.select));
        View take = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        while (!take.isClickable()) take = (View) take.getParent();
        click(take);
        // CameraX has no camera here: the picture it would have saved is put in its place.
        Field photo = top(a).getClass().getDeclaredField("mCaptureTempFile");
        photo.setAccessible(true);
        photo.set(top(a), new File(qrPicture("P1").getPath()));
        click(view(a, R.id.save));
        Backend.Request sent = request("POST", "/base/oss/upload");
        assertEquals("consume_record_gallery", sent.params.get("dataType"));
        assertTrue(sent.parts.stream().anyMatch(p -> p.filename != null && p.data.length > 0));
        RecyclerView photos = waitFor(a, R.id.recycler);
        assertEquals("http://img.test/p1.jpg", ((JSONObject) ((BaseQuickAdapter<?, ?>) photos.getAdapter()).getItem(0)).getString("url"));
    }

    private static Activity openCoupon(String count) {
        backend.answer("GET", "/member/membercoupon/showcoupon/", ok("[{\"id\":\"C1\",\"setting_type\":\"welfare\",\"coupon_name\":\"生日礼\",\"coupon_remain\":-1}]"));
        backend.answer("GET", "/member/membership/getMembership", ok("{\"list\":[{\"id\":\"M1\",\"realname\":\"王五\",\"mobile\":\"13700000001\"},{\"id\":\"M2\",\"realname\":\"赵六\",\"mobile\":\"13700000002\"}]}"));
        backend.answer("GET", "/member/membership/getMemberCount", ok(count));
        backend.answer("POST", "/member/membercoupon/new/sendcoupon/", ok("{}"));
        Activity a = open(user(0, STORE1), "coupon", "优惠券");
        click(shows(a, "发放给会员"));
        shows(a, "赵六");
        request("GET", "/member/membership/getMemberCount");
        return a;
    }

    /** Like open, with a menu item that carries a target (web pages). */
    private static Activity openItem(String user, String code, String name, String target) {
        data("stubs/backend/sample.json");
        backend.answer("GET", "/member/user/current", ok(user));
        backend.answer("GET", "/base/module/menuTree", ok("[{\"code\":\"work\",\"name\":\"门店工作\",\"childrens\":[{\"code\":\""
                + code + "\",\"name\":\"" + name + "\",\"target\":\"" + target + "\"}]}]"));
        loggedIn(user);
        Activity main = start();
        clickRow(shows(main, name));
        return main;
    }

    /** What the page's script gets back from a bridge call (DSBridge's "_dsbridge.call"). */
    private static String bridge(WebView web, String method, String args) {
        Object entry = shadowOf(web).getJavascriptInterface("_dsbridge");
        try {
            Object answer = entry.getClass().getMethod("call", String.class, String.class).invoke(entry, method, args);
            idle();
            return (String) answer;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the scan page's camera preview start and gives it one frame (NV21) whose picture is a QR code of text. */
    private static void cameraFrame(View scanner, String text) {
        SurfaceView surface = (SurfaceView) ((ViewGroup) scanner).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        try {
            Field field = scanner.getClass().getDeclaredField("camera");
            field.setAccessible(true);
            Camera camera = (Camera) field.get(scanner);
            Camera.Size size = camera.getParameters().getPreviewSize();
            int side = Math.min(size.width, size.height);
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            Arrays.fill(frame, (byte) 128);
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    int qx = x - (size.width - side) / 2;
                    frame[y * size.width + x] = qx >= 0 && qx < side && y < side && m.get(qx, y) ? 0 : (byte) 255;
                }
            }
            shadowOf(camera).invokePreviewCallback(frame);
            idle();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A tap on the row above the middle of a picker column. */
    private static void tapAboveMiddle(View column) {
        float x = column.getWidth() / 2f;
        float y = column.getHeight() / 2f - column.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        column.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        column.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
