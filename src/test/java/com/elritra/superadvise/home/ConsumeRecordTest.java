/*
 * Drives the store's consume-record page and the watermark-photo page against a stubbed backend,
 * as a one-store manager (via records) or a clerk (user type 0). Each test registers its answers
 * before the page opens, because opening the page fires its first requests. It then acts through
 * shows, tap and click, and checks what was sent through request or nth. The varied records come
 * from MemberTest.CONSUME by replacing its "syn":false. That flips the sync flag and adds an
 * imageInfo whose status decides which action the row offers.
 */
package com.elritra.superadvise.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;


/** Store consume records (consume_record) and the watermark photos (watermark_photo). */
public class ConsumeRecordTest extends HomeTest {

    /** The day's totals and orders; an order not in POS is pushed again, a line is returned. */
    @Test
    public void totalsPushToPosAndReturn() {
        // replace swaps 成功 in ok's body for the action's own message, so each answer carries the
        // text of its action.
        backend.answer("GET", "/shop/pos/pushPosOrder", ok("{}").replace("成功", "推送成功"));
        backend.answer("POST", "/v1/pos/order/cancel", ok("{}").replace("成功", "退货成功"));
        // CONSUME has syn false and remark 库存不足, which is why the row offers 未同步POS and the notice
        // dialog shows that remark.
        Activity a = records(MemberTest.CONSUME);
        // 8800 is the orderTotal of the statistics answer that records registers.
        shows(a, "8800");
        screenshot(a, "home-consume-records");
        click(shows(a, "未同步POS"));
        shows(ShadowDialog.getLatestDialog(), "库存不足");
        confirmDialog();
        // The push goes out as a GET with the order number as a query parameter, DD001 from
        // CONSUME.
        assertEquals("DD001", request("GET", "/shop/pos/pushPosOrder").params.get("orderNo"));

        // tap matches the whole text, so it hits the 退货 button and not a longer text that contains
        // the word.
        tap(a, "退货");
        confirmDialog();
        JSONObject sent = request("POST", "/v1/pos/order/cancel").json();
        assertEquals("DD001", sent.getString("out_orderno"));
        // product_code is a JSON array of the returned lines' productCode; CONSUME has one line,
        // P001.
        assertEquals("[\"P001\"]", sent.getJSONArray("product_code").toJSONString());
    }

    /** From the POS notice, "去修改" opens the order; an adviser and a team are picked and saved. */
    @Test
    public void orderDetailChangesAdviserAndTeam() {
        backend.answer("GET", "/m/MiniProgram/Order/orderDetail/U01", ok("{\"realname\":\"王五\",\"pay_amount\":\"1000\",\"user_name\":\"张三\",\"store_name\":\"一号店\",\"loLifeCouponDTOs\":[]}"));
        backend.answer("GET", "/shop/pos/getPosUserList", ok("[{\"staffId\":\"S2\",\"staffName\":\"李四\"}]"));
        backend.answer("GET", "/shop/pos/getPosSalesTeam", ok("[{\"team_id\":\"T1\",\"team_name\":\"一组\"}]"));
        backend.answer("POST", "/v1/pos/modOrder/DD001", ok("{}").replace("成功", "修改成功"));
        Activity a = records(MemberTest.CONSUME);
        click(shows(a, "未同步POS"));
        // The first ClickableSpan in the notice's content is invoked directly, because a span has
        // no view of its own to click; idle then lets the order detail load.
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        idle();
        // 1000 is pay_amount from the orderDetail answer.
        shows(a, "1000");
        // Each answer offers one staff member and one team, so confirming each picker without
        // moving it must yield S2 and T1, as asserted below.
        click(view(a, R.id.adviseValue));
        confirmDialog();
        click(view(a, R.id.teamValue));
        confirmDialog();
        screenshot(a, "home-consume-order-detail");
        click(view(a, R.id.confirm));
        // The order number travels in the modOrder path, and the picks travel in the JSON body.
        JSONObject sent = request("POST", "/v1/pos/modOrder/DD001").json();
        assertEquals("S2", sent.getString("staff_id"));
        assertEquals("T1", sent.getString("team_id"));
    }

    /** The manager reviews the photos a clerk uploaded: the page is titled by its action. */
    @Test
    public void managerPassesUploadedPhotos() {
        backend.answer("POST", "/member/order/reviewImage", ok("{}"));
        // The replacement marks the record as synced and awaiting review, with one image and the
        // clerk's remark; status 待审核 is what makes the row offer 审核.
        String record = MemberTest.CONSUME.replace("\"syn\":false", "\"syn\":true,\"imageInfo\":{\"status\":\"待审核\",\"createRemark\":\"小票已拍\",\"images\":[{\"id\":\"I1\",\"url\":\"http://img.test/1.jpg\"}]}");
        Activity a = records(record);
        tap(a, "审核");
        shows(a, "请审核以下凭证照片是否合规");
        shows(a, "小票已拍");
        screenshot(a, "home-consume-review");
        tap(a, "审核合格");
        JSONObject sent = request("POST", "/member/order/reviewImage").json();
        assertEquals("DD001", sent.getString("orderNo"));
        // 审核合格 is sent as status "1" for the record's order number.
        assertEquals("1", sent.getString("status"));
    }

    /** A refusal needs a review remark: nothing is sent without one. */
    @Test
    public void refusalWithoutRemarkIsNotSent() {
        // No createRemark and no images: the review page opens with an empty remark.
        String record = MemberTest.CONSUME.replace("\"syn\":false", "\"syn\":true,\"imageInfo\":{\"status\":\"待审核\",\"images\":[]}");
        Activity a = records(record);
        tap(a, "审核");
        tap(a, "审核不合格");
        assertEquals("审核不合格时必须输入审核备注", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Zero requests shows that the remark check runs before anything is sent.
        assertEquals(0, backend.requests("POST", "/member/order/reviewImage").size());
    }

    /** A record still waiting for its photos: the manager chases the clerk who sold it. */
    @Test
    public void managerChasesMissingPhotos() {
        backend.answer("GET", "/member/order/urgingPhoto", ok("{}"));
        // userId U02 is the clerk who sold the record; status 待上传 makes the row offer 催办 instead
        // of 审核.
        Activity a = records(MemberTest.CONSUME.replace("\"syn\":false", "\"syn\":true,\"userId\":\"U02\",\"imageInfo\":{\"status\":\"待上传\"}"));
        tap(a, "催办");
        // Copying into a TreeMap sorts the parameters by key, so the string is the same whatever
        // order the request's map holds.
        assertEquals("{orderNo=DD001, userId=U02}", new java.util.TreeMap<>(request("GET", "/member/order/urgingPhoto").params).toString());
    }

    /** The watermark photos from the home page: shown to look at, with no pick buttons. */
    @Test
    public void watermarkPhotosShow() {
        backend.answer("GET", "/base/oss/gallery", ok("[{\"id\":\"G1\",\"watermarkSrc\":\"http://img.test/g1.jpg\"}]"));
        // A clerk (type 0) opens watermark_photo directly by its code and title.
        Activity a = open(user(0, STORE1), "watermark_photo", "水印照片");
        RecyclerView list = view(a, R.id.recycler);
        // The gallery answer holds one photo, so the wait ends once the adapter has loaded it.
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        screenshot(a, "home-watermark");
        // Viewed from the home page, the list is for looking only, so the confirm button stays
        // hidden.
        assertEquals(View.GONE, view(a, R.id.confirm).getVisibility());
    }

    /** Photos picked from the gallery for upload are numbered in picking order; unpicking the first renumbers the others. */
    @Test
    public void unpickedGalleryPhotoRenumbersTheOthers() {
        // open is used here rather than records, so the list answer is registered by hand; its 待上传
        // record offers 上传审核照片.
        backend.answer("GET", "/member/order/getListByPage", ok("[" + MemberTest.CONSUME.replace("\"syn\":false", "\"syn\":true,\"imageInfo\":{\"status\":\"待上传\"}") + "]"));
        backend.answer("GET", "/base/oss/gallery", ok("[{\"id\":\"G1\",\"watermarkSrc\":\"http://img.test/g1.jpg\"},"
                + "{\"id\":\"G2\",\"watermarkSrc\":\"http://img.test/g2.jpg\"},{\"id\":\"G3\",\"watermarkSrc\":\"http://img.test/g3.jpg\"}]"));
        Activity a = open(user(0, STORE1), "consume_record", "消费记录");
        click(shows(a, "上传审核照片"));
        click(waitFor(a, R.id.select));
        // select opens a sheet, and 图库 picks the gallery as the photo source.
        tapInDialog("图库");
        // The wait for all three items comes before touching view holders, because
        // findViewHolderForAdapterPosition returns null for rows not yet laid out.
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) ((RecyclerView) view(a, R.id.recycler)).getAdapter()).getData().size() == 3);
        RecyclerView list = view(a, R.id.recycler);
        // Picking G1, G2, G3 in order numbers them 1, 2, 3.
        for (int i = 0; i < 3; i++) click(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.check));
        // Unpicking G1 leaves G2 and G3, which must close up to 1 and 2.
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check));
        assertEquals("1", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.index)).getText().toString());
        assertEquals("2", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.index)).getText().toString());
    }

    /** The earliest start the picker allows (first day, three months back): list and totals are asked for the new range, and their answers show. */
    @Test
    public void pickedDateRangeFiltersRecords() {
        Activity a = records(MemberTest.CONSUME);
        // settle lets the first list and totals requests finish, so the ones the date pick causes
        // are each path's second.
        settle();
        // The answers are replaced after the first load, so only requests made for the new range
        // get 足银戒指 and 1200.
        backend.answer("GET", "/member/order/getListByPage", ok("[" + MemberTest.CONSUME.replace("足金手镯", "足银戒指") + "]"));
        backend.answer("GET", "/member/order/getStoreOrderStatistics", ok("{\"orderTotal\":1200,\"orderCount\":1}"));
        // The end date is read before the pick because the pick must leave it unchanged.
        String end = ((TextView) view(a, R.id.endDate)).getText().toString();
        click(view(a, R.id.startDateLayout));
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        // toFirst pulls the year wheel, then the month wheel, to their earliest values; the result
        // expected is the first day three months back.
        toFirst(picker.findViewById(R.id.dpv_year));
        toFirst(picker.findViewById(R.id.dpv_month));
        click(picker.findViewById(R.id.tv_confirm));
        // withDayOfMonth(1) then minusMonths(3): any day of month five gives the first of month
        // two.
        String start = java.time.LocalDate.now().withDayOfMonth(1).minusMonths(3).toString();
        for (String path : new String[]{"/member/order/getListByPage", "/member/order/getStoreOrderStatistics"}) {
            // The second request to each path is the one the new range caused; the first came from
            // opening the page.
            Backend.Request sent = nth("GET", path, 2);
            // Start and end are joined so one assertion shows both dates when it fails.
            assertEquals(start + " " + end, sent.params.get("startDateStr") + " " + sent.params.get("endDateStr"));
        }
        settle();
        shows(a, "足银戒指");
        shows(a, "1200");
        assertEquals(start, ((TextView) view(a, R.id.startDate)).getText().toString());
    }

    /** Drags a picker wheel down past its start, so it settles on its first value. */
    private static void toFirst(View wheel) {
        // All events carry time 0. The drag runs from y 10 to y 3000, a pull of 2990 px that goes
        // further than the wheel's items reach, so the wheel stops on its first value.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 3000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 3000, 0));
        // idle lets the wheel finish settling before the caller reads or confirms it.
        idle();
    }

    /** A manager of one store opens the records of the day. */
    private static Activity records(String record) {
        // Both answers are registered before opening, because the page requests the list and the
        // totals as it opens; orderTotal 8800 is what the tests look for.
        backend.answer("GET", "/member/order/getListByPage", ok("[" + record + "]"));
        backend.answer("GET", "/member/order/getStoreOrderStatistics", ok("{\"orderTotal\":8800,\"orderCount\":3}"));
        // Type 1 is the manager of STORE1; waiting for 足金手镯, the record's product, ensures the
        // list answer has been shown.
        Activity a = open(user(1, STORE1), "consume_record", "消费记录");
        shows(a, "足金手镯");
        return a;
    }

    /**
     * Dialog counterpart of shows: it waits until the text appears in the dialog's window, then
     * searches again to return the view.
     */
    private static TextView shows(android.app.Dialog d, String text) {
        waitUntil(() -> findText(d.getWindow().getDecorView(), text) != null);
        return findText(d.getWindow().getDecorView(), text);
    }
}
