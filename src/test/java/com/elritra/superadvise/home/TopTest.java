/*
 * Robolectric tests for the home page's top actions: adding a member and showing QR codes, opening
 * a sale, return or mixed order and paying it, local-life coupons, old-gold recovery, and routing
 * of codes scanned at home. Each test scripts backend replies for method and path, drives the page
 * through HomeTest helpers such as home, open, scanAtHome and setText, and then checks the query
 * params or JSON body the page sent. The order tests follow one path: product lookup by scanned
 * code, a pre-order on settle, optional changes that re-send the pre-order, and finally payorder.
 * Two private helpers give shared entry points, one for the return scan page and one for old gold
 * with a condition picked.
 */
package com.elritra.superadvise.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.ui.fragment.home.top.open.order.CancelScanFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TreeMap;

/** Add member and QR codes, opening an order, and the home page's scan. */
public class TopTest extends HomeTest {

    /**
     * A product for sale, with sell set to 1 and a label price of 1000. Return tests replace sell
     * with 0 and add order fields, and recovery tests splice in other fields right after sell.
     */
    static final String PRODUCT = "{\"sell\":1,\"goodsBarcode\":\"P001\",\"goldStoneName\":\"足金手镯\",\"goodsTypeName\":\"黄金\",\"companyNo\":\"GK01\",\"labelPrice\":\"1000\"}";

    /** A member added with the required fields; the join QR code page follows. */
    @Test
    public void addedMemberShowsItsJoinCode() {
        // The join endpoint carries the user's id, U01, in its path, and its reply gives the image
        // that the join QR page shows.
        backend.answer("POST", "/member/membership/join/U01/", ok("{\"joinUrl\":\"http://img.test/join.png\"}"));
        Activity a = open(user(0, STORE1), "add_membership", "新增会员");
        setText(a, R.id.mobile, "13700000009");
        setText(a, R.id.name, "孙七");
        setText(a, R.id.remark, "孙姐");
        setText(a, R.id.birthday, "1990-02-03");
        screenshot(a, "home-add-member");
        click(view(a, R.id.confirm));
        JSONObject sent = request("POST", "/member/membership/join/U01/").json();
        assertEquals("13700000009", sent.getString("mobile"));
        assertEquals("孙七", sent.getString("realname"));
        assertEquals("1990-02-03", sent.getString("birthday"));
        // The join QR page follows the add only after the post succeeds.
        shows(a, "扫一扫二维码，成为会员");
    }

    /** The name is required: nothing is sent without it. */
    @Test
    public void memberWithoutNameIsNotAdded() {
        Activity a = open(user(0, STORE1), "add_membership", "新增会员");
        setText(a, R.id.mobile, "13700000009");
        click(view(a, R.id.confirm));
        assertTrue(ShadowToast.showedToast("请输入会员姓名"));
        // Only the mobile was typed, so the name check refuses before any join request is made.
        assertEquals(0, backend.requests("POST", "/member/membership/join/U01/").size());
    }

    /** My QR codes: the member code loads; without a WeCom code its tab shows the notice. */
    @Test
    public void qrCodesShowMemberCodeAndMissingWeComCode() {
        backend.answer("GET", "/member/membership/getQrCode/U01/", ok("{\"joinUrl\":\"http://img.test/join.png\"}"));
        // An empty qrCode is what makes the second tab show its notice instead of an image.
        backend.answer("GET", "/domaine/WXWork/getUserQrCode", ok("{\"qrCode\":\"\"}"));
        Activity a = open(user(0, STORE1), "qrcode", "二维码");
        request("GET", "/member/membership/getQrCode/U01/");
        shows(a, "扫一扫二维码，成为会员");
        screenshot(a, "home-qrcode");
        click(shows(a, "企微好友码"));
        request("GET", "/domaine/WXWork/getUserQrCode");
        shows(a, "暂无企业微信二维码");
    }

    /** A product code scanned at home opens a sale; it is confirmed, paid in cash, and the success page shows. */
    @Test
    public void scannedProductIsSoldAndPaid() {
        backend.answer("GET", "/v1/pos/productInfo", ok(PRODUCT));
        backend.answer("GET", "/shop/pos/getPosUserList", ok("[]"));
        backend.answer("GET", "/shop/pos/getPosSalesTeam", ok("[]"));
        // The pre-order reply has nothing deducted, so the amount to pay equals the total, 1000.
        backend.answer("POST", "/v1/pos/order/preorder", ok("{\"out_orderno\":\"DD100\",\"total_amount\":1000,\"pay_amount\":1000,\"member_amount\":0,\"point_amount\":0,\"coupon_amount\":0,\"loLifeCou_pay\":0,\"loLifeCou_dis\":0,\"loLifeCouponDTOs\":[],\"products\":[]}"));
        backend.answer("POST", "/v1/pos/order/payorder", ok("{}").replace("成功", "支付成功"));
        backend.answer("GET", "/m/MiniProgram/Order/U01/DD100", ok("{\"order\":{\"order_no\":\"DD100\",\"pay_total\":\"1000\",\"receiver_name\":\"散客\",\"orderDetailList\":[{\"product_name\":\"足金手镯\",\"product_code\":\"P001\",\"product_params\":{\"labour_price\":\"50\",\"product_tag_price\":\"1000\",\"product_pay_price\":\"1000\"}}]},\"store\":{\"department_name\":\"一号店\"}}"));
        Activity a = home(user(0, STORE1));
        scanAtHome(a, "P001");
        // The scanned text goes to the product lookup unchanged, as productCode.
        assertEquals("P001", request("GET", "/v1/pos/productInfo").params.get("productCode"));
        shows(a, "足金手镯");
        screenshot(a, "home-open-order");
        click(view(a, R.id.settle));
        request("POST", "/v1/pos/order/preorder");
        click(view(a, R.id.payMethod));
        confirmDialog();
        setText(a, R.id.cash, "1000");
        click(view(a, R.id.confirm));
        shows(a, "现金:¥ 1000");
        screenshot(a, "home-open-order-confirm");
        // The first confirm on the order page submits; the dialog then confirms the payment that
        // sends payorder.
        click(view(a, R.id.confirm));
        confirmDialog();
        JSONObject sent = request("POST", "/v1/pos/order/payorder").json();
        // Payment refers to the order by the out_orderno from the pre-order reply. The success
        // page then loads that order's details.
        assertEquals("DD100", sent.getString("out_orderno"));
        shows(a, "散客");
        screenshot(a, "home-open-order-success");
    }

    /** The pre-order of a scanned item sends its second certificate number, not its main stone weight. */
    @Test
    public void preorderSendsTheSecondCertificate() {
        // Adds both a main stone weight, 0.5, and a certificate to the product. The assertion
        // makes sure the certificate, not the weight, lands in cert_number2.
        backend.answer("GET", "/v1/pos/productInfo", ok(PRODUCT.replace("\"sell\":1", "\"sell\":1,\"mainStonesWeight\":\"0.5\",\"certificate\":\"GIA200\"")));
        backend.answer("POST", "/v1/pos/order/preorder", ok("{\"out_orderno\":\"DD100\",\"total_amount\":1000,\"pay_amount\":1000,\"member_amount\":0,\"point_amount\":0,\"coupon_amount\":0,\"loLifeCou_pay\":0,\"loLifeCou_dis\":0,\"loLifeCouponDTOs\":[]}"));
        Activity a = home(user(0, STORE1));
        scanAtHome(a, "P001");
        shows(a, "足金手镯");
        click(view(a, R.id.settle));
        JSONObject sent = request("POST", "/v1/pos/order/preorder").json();
        assertEquals("GIA200", sent.getJSONArray("products").getJSONObject(0).getString("cert_number2"));
    }

    /** Cash that does not add up to the amount due is refused. */
    @Test
    public void payMethodMustAddUp() {
        backend.answer("GET", "/v1/pos/productInfo", ok(PRODUCT));
        backend.answer("POST", "/v1/pos/order/preorder", ok("{\"out_orderno\":\"DD100\",\"total_amount\":1000,\"pay_amount\":1000,\"member_amount\":0,\"point_amount\":0,\"coupon_amount\":0,\"loLifeCou_pay\":0,\"loLifeCou_dis\":0,\"loLifeCouponDTOs\":[]}"));
        Activity a = home(user(0, STORE1));
        scanAtHome(a, "P001");
        shows(a, "足金手镯");
        click(view(a, R.id.settle));
        request("POST", "/v1/pos/order/preorder");
        click(view(a, R.id.payMethod));
        confirmDialog();
        setText(a, R.id.cash, "900");
        click(view(a, R.id.confirm));
        // 900 in cash against 1000 due is refused with this toast.
        assertTrue(ShadowToast.showedToast("收款合计须等于应收金额"));
    }

    /** A return only: the sold item is scanned on the return tab and returned on its own. */
    @Test
    public void returnOnlyOrder() {
        // sell 0 with an orderNo marks an item already sold, and safeValue 1000 is its return
        // value. The settle page then shows it negated as "¥ -1000.00".
        backend.answer("GET", "/v1/pos/productInfo", ok(PRODUCT.replace("\"sell\":1", "\"sell\":0,\"orderNo\":\"DD001\",\"safeValue\":1000")));
        backend.answer("POST", "/v1/pos/order/cancel", ok("{}").replace("成功", "退货成功"));
        backend.answer("GET", "/m/MiniProgram/Order/U01/DD001", ok("{\"order\":{\"order_no\":\"DD001\",\"store_remark\":\"退货\"},\"store\":{}}"));
        Activity a = open(user(0, STORE1), "create_order", "开单");
        returnScan(a, "P001");
        assertEquals("P001", request("GET", "/v1/pos/productInfo").params.get("productCode"));
        shows(a, "足金手镯");
        click(view(a, R.id.settle));
        shows(a, "¥ -1000.00");
        screenshot(a, "home-return-order");
        click(view(a, R.id.confirm));
        // Only the returned code is sent, as a one-element product_code array.
        assertEquals("[\"P001\"]", request("POST", "/v1/pos/order/cancel").json().getJSONArray("product_code").toJSONString());
        shows(a, "退款金额");
    }

    /** On the return tab, types the code into the return scan page. */
    private static void returnScan(Activity a, String code) {
        // Switches the order page to its return tab, which adds a CancelScanFragment under the top
        // fragment.
        click(view(a, R.id.cancel));
        Fragment scan = null;
        // Keeps the last CancelScanFragment among the child fragments. The code that follows
        // relies on the tab having added one.
        for (Fragment f : top(a).getChildFragmentManager().getFragments()) {
            if (f instanceof CancelScanFragment) scan = f;
        }
        ((TextView) scan.getView().findViewById(R.id.search)).setText(code);
        ((TextView) scan.getView().findViewById(R.id.search)).onEditorAction(0);
        idle();
    }

    /** A sale, a return and recovered old gold in one order: an adviser is picked, it is paid in cash. */
    @Test
    public void mixedOrderIsPaid() {
        backend.answer("GET", "/v1/pos/productInfo", ok(PRODUCT));
        // A reply keyed with the query answers only the P002 lookup; the plain path still answers
        // P001. P002 is a sold item worth 300 on return, with no material fee.
        backend.answer("GET", "/v1/pos/productInfo?productCode=P002", ok(PRODUCT.replace("\"sell\":1", "\"sell\":0,\"safeValue\":300,\"materialFee\":\"0\"").replace("P001", "P002")));
        backend.answer("GET", "/shop/pos/getPosUserList", ok("[{\"staffId\":\"S1\",\"staffName\":\"李四\"}]"));
        backend.answer("GET", "/shop/pos/getPosSalesTeam", ok("[]"));
        // The amounts add up: a 1000 sale, less a 300 return, less old gold at 1 × 200 = 200,
        // leaves 500 to pay.
        String pre = "{\"out_orderno\":\"DD200\",\"total_amount\":1000,\"pay_amount\":500,\"coupon_amount\":0,\"sale_behavior\":{\"sale_return\":[{\"product_code\":\"P002\"}]}}";
        // Two replies are given for the trade pre-order. The second adds the adviser fields that
        // the page shows after picking one.
        backend.answer("POST", "/v1/pos/order/preorder/trade", ok(pre), ok(pre.replace("{\"out", "{\"staff_id\":\"S1\",\"staff_name\":\"李四\",\"out")));
        backend.answer("POST", "/v1/pos/order/payorder", ok("{}"));
        backend.answer("GET", "/m/MiniProgram/Order/U01/DD200", ok("{\"order\":{\"order_no\":\"DD200\",\"pay_total\":\"500\",\"orderDetailList\":[{\"product_name\":\"足金手镯\",\"product_params\":{\"sale_behavior\":{\"sale_recycle\":[{\"purity\":\"足金999\"}]}}}]},\"store\":{}}"));
        Activity a = home(user(0, STORE1));
        scanAtHome(a, "P001");
        shows(a, "足金手镯");
        returnScan(a, "P002");
        assertEquals("P002", request("GET", "/v1/pos/productInfo").params.get("productCode"));
        click(view(a, R.id.recovery));
        click(view(a, R.id.condition));
        // Confirms the purity picker without moving it. The test expects that value to be "足金999"
        // in the recycle entry.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        setText(a, R.id.weight, "1");
        setText(a, R.id.unitPrice, "200");
        tap(a, "保存");
        click(view(a, R.id.settle));
        JSONObject sent = request("POST", "/v1/pos/order/preorder/trade").json();
        assertEquals("P001", sent.getJSONArray("products").getJSONObject(0).getString("product_code"));
        JSONObject behavior = sent.getJSONObject("sale_behavior");
        assertEquals("P002", behavior.getJSONArray("sale_return").getJSONObject(0).getString("product_code"));
        // The returned item's refund_price is its safeValue, 300.
        assertEquals(300, behavior.getJSONArray("sale_return").getJSONObject(0).getIntValue("refund_price"));
        JSONObject recycle = behavior.getJSONArray("sale_recycle").getJSONObject(0);
        assertEquals("足金999", recycle.getString("purity"));
        // The recycled gold's refund_price is weight times unit price: 1 × 200 = 200.
        assertEquals(200, recycle.getIntValue("refund_price"));
        click(view(a, R.id.adviseValue));
        tapInDialog("确定");
        // Picking an adviser re-sends the trade pre-order, and the second one carries staff_id S1.
        assertEquals("S1", nth("POST", "/v1/pos/order/preorder/trade", 2).json().getString("staff_id"));
        shows(a, "李四");
        click(view(a, R.id.payMethod));
        setText(a, R.id.cash, "500");
        click(view(a, R.id.confirm));
        shows(a, "现金:¥ 500");
        screenshot(a, "home-mixed-order-confirm");
        click(view(a, R.id.confirm));
        confirmDialog();
        JSONObject paid = request("POST", "/v1/pos/order/payorder").json();
        assertEquals("DD200", paid.getString("out_orderno"));
        assertEquals(500, paid.getIntValue("pay_amount"));
        // The receipt sent with the payment keeps the pre-order's sale_behavior, so the return
        // appears there too.
        assertEquals("P002", paid.getJSONObject("receipts").getJSONObject("sale_behavior").getJSONArray("sale_return").getJSONObject(0).getString("product_code"));
        shows(a, "足金999");
        screenshot(a, "home-mixed-order-success");
    }

    /** Douyin coupons on a sale: a typed code is verified, the coupon picked and sent with the pre-order, which deducts it. */
    @Test
    public void douyinCouponIsVerifiedAndDeducted() {
        backend.answer("GET", "/v1/pos/productInfo", ok(PRODUCT));
        // The base pre-order reply with no coupon: 1000 due and nothing deducted.
        String pre = "{\"out_orderno\":\"DD100\",\"total_amount\":1000,\"pay_amount\":1000,\"member_amount\":0,\"point_amount\":0,\"coupon_amount\":0,\"loLifeCou_pay\":0,\"loLifeCou_dis\":0,\"loLifeCouponDTOs\":[]}";
        String coupon = "{\"couponId\":\"Q1\",\"couponName\":\"抖音百元券\",\"couponCode\":\"DY100\",\"discountAmount\":100}";
        // Three replies are given. The third lowers pay_amount to 900, sets loLifeCou_dis to 100
        // and puts the coupon into loLifeCouponDTOs.
        backend.answer("POST", "/v1/pos/order/preorder", ok(pre), ok(pre), ok(pre.replace("\"pay_amount\":1000", "\"pay_amount\":900").replace("dis\":0", "dis\":100").replace("[]", "[" + coupon + "]")));
        // The valid-coupon list is empty at first. Its second reply holds the coupon that the
        // verified code added.
        backend.answer("GET", "/thirdapi/locallife/orderDetail/getValidCouponsPageByVerifyUser", ok("[]"), ok("[" + coupon + "]"));
        backend.answer("POST", "/thirdapi/locallife/prepare", ok("[{\"platformName\":\"douyin\",\"verifyToken\":\"T1\",\"encryptedCodes\":\"E1\",\"platformOrderNo\":\"O1\"}]"));
        backend.answer("POST", "/thirdapi/locallife/verify", ok("{}"));
        Activity a = home(user(0, STORE1));
        scanAtHome(a, "P001");
        shows(a, "足金手镯");
        click(view(a, R.id.settle));
        request("POST", "/v1/pos/order/preorder");
        click(view(a, R.id.useDy));
        settle();
        setText(a, R.id.dyMobile, "13700000001");
        click(view(a, R.id.dyScan));
        request("GET", "/thirdapi/locallife/orderDetail/getValidCouponsPageByVerifyUser");
        enter(a, R.id.input, "C888");
        // Copying the params into a TreeMap sorts them by key, so the string compare does not
        // depend on the order they were sent in.
        assertEquals("{code=C888, platform=douyin, ticketMobile=13700000001}", new TreeMap<>(request("POST", "/thirdapi/locallife/prepare").params).toString());
        // Verification passes on encryptedCodes from the prepare reply, E1.
        assertEquals("E1", request("POST", "/thirdapi/locallife/verify").params.get("encryptedCodes"));
        shows(a, "抖音百元券");
        click(view(a, R.id.check));
        click(view(a, R.id.confirm));
        // The third pre-order is the one sent after the coupon is checked and confirmed.
        JSONObject sent = nth("POST", "/v1/pos/order/preorder", 3).json();
        assertTrue(sent.getBooleanValue("is_loLifeCouponUsed"));
        assertEquals("13700000001", sent.getString("verifierMobile"));
        assertEquals("DY100", sent.getJSONArray("loLifeCouponDTOs").getJSONObject(0).getString("couponCode"));
        shows(a, "已选择1张优惠券");
        screenshot(a, "home-douyin-coupon-confirm");
        click(view(a, R.id.payMethod));
        settle();
        View summary = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String text = findText(summary, "本地生活抵扣").getText().toString();
        // (?s) lets . also match line breaks, since the summary text spans several lines. 100.00
        // is deducted and 900.00 remains, from 1000 - 100.
        assertTrue(text, text.matches("(?s).*本地生活抵扣\\(.*\\)：100\\.00\\s+应付金额\\(.*\\)：900\\.00"));
    }

    /** Old gold is saved only with its purity picked first. */
    @Test
    public void recoveryNeedsAPurity() {
        Activity a = open(user(0, STORE1), "create_order", "开单");
        click(view(a, R.id.recovery));
        screenshot(a, "home-open-order-recovery");
        tap(a, "保存");
        // Nothing was picked on the recovery form, and saving asks for the purity first.
        assertTrue(ShadowToast.showedToast("请选择成色"));
    }

    /** A coupon code scanned at home is shown and written off. */
    @Test
    public void scannedCouponIsWrittenOff() {
        backend.answer("GET", "/member/membercoupon/couponTicketByCode", ok("{\"ticket_name\":\"生日券\",\"customer_name\":\"王五\",\"customer_phone\":\"13700000001\"}"));
        backend.answer("POST", "/member/membercoupon/verifyTicket", ok("{}").replace("成功", "核销成功"));
        Activity a = home(user(0, STORE1));
        // The "coupon_" prefix routes the scan, and only the rest, C100, is sent as the ticket
        // code.
        scanAtHome(a, "coupon_C100");
        assertEquals("C100", request("GET", "/member/membercoupon/couponTicketByCode").params.get("code"));
        shows(a, "生日券");
        screenshot(a, "home-scan-coupon");
        click(view(a, R.id.confirm));
        assertEquals("C100", request("POST", "/member/membercoupon/verifyTicket").params.get("code"));
        View msg = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "核销成功");
        assertTrue(msg != null);
    }

    /** A reservation code scanned at home shows the booking and is written off by its activity and code. */
    @Test
    public void scannedReservationIsWrittenOff() {
        backend.answer("GET", "/lottery/appointments2025/getReservation", ok("{\"nickname\":\"小王\",\"mobile\":\"13700000001\",\"reservationNum\":2,\"reservationTime\":\"2099-01-01\",\"departmentName\":\"一号店\",\"instanceId\":\"A1\",\"code\":\"Y100\"}"));
        backend.answer("GET", "/lottery/standard/checkAction", ok("{}"));
        Activity a = home(user(0, STORE1));
        scanAtHome(a, "reservation_R9");
        assertEquals("R9", request("GET", "/lottery/appointments2025/getReservation").params.get("id"));
        // reservationNum 2 is shown as "2人".
        shows(a, "2人");
        screenshot(a, "home-scan-reservation");
        click(view(a, R.id.confirm));
        // Write-off uses the reply's code and instanceId, not the scanned id.
        assertEquals("{code=Y100, instanceid=A1}", new TreeMap<>(request("GET", "/lottery/standard/checkAction").params).toString());
    }

    /** Scanned codes are routed: a member code opens the member, a K code the redemption and its write-off. */
    @Test
    public void scannedCodesAreRouted() {
        // A 24-character id with no prefix opens the member's details. Later in this test, a code
        // starting with K opens the redemption order.
        String id = "5f0c1a2b3c4d5e6f7a8b9c0d";
        backend.answer("GET", "/member/membership/detail/" + id, ok(MEMBER));
        backend.answer("GET", "/member/pointOrder/list/", ok("[" + RecordsTest.EXCHANGE + "]"));
        backend.answer("GET", "/member/pointOrder/cancel", ok("{}").replace("成功", "核销成功"));
        Activity a = home(user(1, STORE1));
        scanAtHome(a, id);
        shows(a, "会员资料");
        shows(a, "王五");
        // Goes back from the member page so that the second scan starts from home.
        click(view(a, R.id.topBar).findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back));
        scanAtHome(a, "K123456789012345");
        // The K code is looked up in the redemption list as orderNo, and the test waits for that
        // request.
        waitUntil(() -> "K123456789012345".equals(backend.last("GET", "/member/pointOrder/list/").params.get("orderNo")));
        settle();
        confirmDialog();
        // Confirming the dialog writes the order off, with its number sent as code.
        assertEquals("K123456789012345", request("GET", "/member/pointOrder/cancel").params.get("code"));
    }

    /** The home page's white title and scan button stand on the theme colour, not the light page background. */
    @Test
    public void homeTitleStandsOnThemeColour() {
        Activity a = home(user(0, STORE1));
        View bar = view(a, R.id.topBar);
        View root = a.getWindow().getDecorView();
        // Draws the whole window into a bitmap so that a pixel under the title bar can be read.
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // Samples a point 4px in from the bar's left edge at half its height, where only the bar's
        // background should show, and compares it with the theme colour.
        assertEquals(ContextCompat.getColor(a, R.color.color_theme), drawn.getPixel(at[0] + 4, at[1] + bar.getHeight() / 2));
    }

    /** Old gold priced by hand: the offset typed first stays when the weight and unit price follow. */
    @Test
    public void recoveryKeepsAHandEnteredOffset() {
        // The pay_amount fragment, with its trailing comma, is spliced into the pre-order reply.
        Activity a = recoveryWithCondition("\"pay_amount\":850,");
        click(view(a, R.id.custom));
        ((EditText) view(a, R.id.offsetValue)).requestFocus();
        setText(a, R.id.offsetValue, "150");
        ((EditText) view(a, R.id.weight)).requestFocus();
        setText(a, R.id.weight, "1");
        setText(a, R.id.unitPrice, "200");
        tap(a, "保存");
        click(view(a, R.id.settle));
        JSONObject recycle = request("POST", "/v1/pos/order/preorder/trade").json().getJSONObject("sale_behavior").getJSONArray("sale_recycle").getJSONObject(0);
        // 150 is kept rather than the 1 × 200 = 200 that weight and unit price would give.
        assertEquals(150, recycle.getIntValue("refund_price"));
    }

    /** A pre-order of a sale with old gold that comes back without a pay amount: no method can be paid with. */
    @Test
    public void preOrderWithoutPayAmountAsksForAPayMethod() {
        // An empty fragment leaves pay_amount out of the pre-order reply entirely.
        Activity a = recoveryWithCondition("");
        setText(a, R.id.weight, "1");
        setText(a, R.id.unitPrice, "200");
        tap(a, "保存");
        click(view(a, R.id.settle));
        request("POST", "/v1/pos/order/preorder/trade");
        click(view(a, R.id.confirm));
        assertTrue(ShadowToast.showedToast("请选择收款方式"));
    }

    /** Scans P001 at home and opens old gold with its condition picked; the pre-order answers with payAmount added. */
    private static Activity recoveryWithCondition(String payAmount) {
        backend.answer("GET", "/v1/pos/productInfo", ok(PRODUCT));
        // payAmount is inserted between total_amount and coupon_amount, so it must be empty or end
        // in a comma for the JSON to stay valid.
        backend.answer("POST", "/v1/pos/order/preorder/trade", ok("{\"out_orderno\":\"DD200\",\"total_amount\":1000," + payAmount + "\"coupon_amount\":0}"));
        Activity a = home(user(0, STORE1));
        scanAtHome(a, "P001");
        shows(a, "足金手镯");
        click(view(a, R.id.recovery));
        click(view(a, R.id.condition));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        return a;
    }
}
