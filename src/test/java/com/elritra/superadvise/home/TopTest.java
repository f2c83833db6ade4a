package com.elritra.superadvise.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.ui.fragment.home.top.open.order.CancelScanFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Add member and QR codes, opening an order, and the home page's scan. */
public class TopTest extends HomeTest {

    static final String PRODUCT = "{\"sell\":1,\"goodsBarcode\":\"P001\",\"goldStoneName\":\"足金手镯\",\"goodsTypeName\":\"黄金\",\"companyNo\":\"GK01\",\"labelPrice\":\"1000\"}";

    /** A member added with the required fields; the join QR code page follows. */
    @Test
    public void addedMemberShowsItsJoinCode() {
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
        shows(a, "扫一扫二维码，成为会员");
    }

    /** The name is required: nothing is sent without it. */
    @Test
    public void memberWithoutNameIsNotAdded() {
        Activity a = open(user(0, STORE1), "add_membership", "新增会员");
        setText(a, R.id.mobile, "13700000009");
        click(view(a, R.id.confirm));
        assertEquals("请输入会员姓名", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.requests("POST", "/member/membership/join/U01/").size());
    }

    /** My QR codes: the member code loads; without a WeCom code its tab shows the notice. */
    @Test
    public void qrCodesShowMemberCodeAndMissingWeComCode() {
        backend.answer("GET", "/member/membership/getQrCode/U01/", ok("{\"joinUrl\":\"http://img.test/join.png\"}"));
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
        backend.answer("POST", "/v1/pos/order/preorder", ok("{\"out_orderno\":\"DD100\",\"total_amount\":1000,\"pay_amount\":1000,\"member_amount\":0,\"point_amount\":0,\"coupon_amount\":0,\"loLifeCou_pay\":0,\"loLifeCou_dis\":0,\"loLifeCouponDTOs\":[],\"products\":[]}"));
        backend.answer("POST", "/v1/pos/order/payorder", ok("{}").replace("成功", "支付成功"));
        backend.answer("GET", "/m/MiniProgram/Order/U01/DD100", ok("{\"order\":{\"order_no\":\"DD100\",\"pay_total\":\"1000\",\"receiver_name\":\"散客\",\"orderDetailList\":[{\"product_name\":\"足金手镯\",\"product_code\":\"P001\",\"product_params\":{\"labour_price\":\"50\",\"product_tag_price\":\"1000\",\"product_pay_price\":\"1000\"}}]},\"store\":{\"department_name\":\"一号店\"}}"));
        Activity a = home(user(0, STORE1));
        scanAtHome(a, "P001");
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
        click(view(a, R.id.confirm));
        confirmDialog();
        JSONObject sent = request("POST", "/v1/pos/order/payorder").json();
        assertEquals("DD100", sent.getString("out_orderno"));
        shows(a, "散客");
        screenshot(a, "home-open-order-success");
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
        assertEquals("收款合计须等于应收金额", ShadowToast.getTextOfLatestToast());
    }

    /** A return only: the sold item is scanned on the return tab and returned on its own. */
    @Test
    public void returnOnlyOrder() {
        backend.answer("GET", "/v1/pos/productInfo", ok(PRODUCT.replace("\"sell\":1", "\"sell\":0,\"orderNo\":\"DD001\",\"safeValue\":1000")));
        backend.answer("POST", "/v1/pos/order/cancel", ok("{}").replace("成功", "退货成功"));
        backend.answer("GET", "/m/MiniProgram/Order/U01/DD001", ok("{\"order\":{\"order_no\":\"DD001\",\"store_remark\":\"退货\"},\"store\":{}}"));
        Activity a = open(user(0, STORE1), "create_order", "开单");
        click(view(a, R.id.cancel));
        Fragment scan = null;
        for (Fragment f : top(a).getChildFragmentManager().getFragments()) {
            if (f instanceof CancelScanFragment) scan = f;
        }
        ((TextView) scan.getView().findViewById(R.id.search)).setText("P001");
        ((TextView) scan.getView().findViewById(R.id.search)).onEditorAction(0);
        idle();
        assertEquals("P001", request("GET", "/v1/pos/productInfo").params.get("productCode"));
        shows(a, "足金手镯");
        click(view(a, R.id.settle));
        shows(a, "¥ -1000.00");
        screenshot(a, "home-return-order");
        click(view(a, R.id.confirm));
        assertEquals("[\"P001\"]", request("POST", "/v1/pos/order/cancel").json().getJSONArray("product_code").toJSONString());
        shows(a, "退款金额");
    }

    /** Old gold is saved only with its purity picked first. */
    @Test
    public void recoveryNeedsAPurity() {
        Activity a = open(user(0, STORE1), "create_order", "开单");
        click(view(a, R.id.recovery));
        screenshot(a, "home-open-order-recovery");
        tap(a, "保存");
        assertEquals("请选择成色", ShadowToast.getTextOfLatestToast());
    }

    /** A coupon code scanned at home is shown and written off. */
    @Test
    public void scannedCouponIsWrittenOff() {
        backend.answer("GET", "/member/membercoupon/couponTicketByCode", ok("{\"ticket_name\":\"生日券\",\"customer_name\":\"王五\",\"customer_phone\":\"13700000001\"}"));
        backend.answer("POST", "/member/membercoupon/verifyTicket", ok("{}").replace("成功", "核销成功"));
        Activity a = home(user(0, STORE1));
        scanAtHome(a, "coupon_C100");
        assertEquals("C100", request("GET", "/member/membercoupon/couponTicketByCode").params.get("code"));
        shows(a, "生日券");
        screenshot(a, "home-scan-coupon");
        click(view(a, R.id.confirm));
        assertEquals("C100", request("POST", "/member/membercoupon/verifyTicket").params.get("code"));
        View msg = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "核销成功");
        assertTrue(msg != null);
    }

    /** Scanned codes are routed: a member code opens the member, a K code the redemption and its write-off. */
    @Test
    public void scannedCodesAreRouted() {
        String id = "5f0c1a2b3c4d5e6f7a8b9c0d";
        backend.answer("GET", "/member/membership/detail/" + id, ok(MEMBER));
        backend.answer("GET", "/member/pointOrder/list/", ok("[" + RecordsTest.EXCHANGE + "]"));
        backend.answer("GET", "/member/pointOrder/cancel", ok("{}").replace("成功", "核销成功"));
        Activity a = home(user(1, STORE1));
        scanAtHome(a, id);
        shows(a, "会员资料");
        shows(a, "王五");
        click(view(a, R.id.topBar).findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back));
        scanAtHome(a, "K123456789012345");
        waitUntil(() -> "K123456789012345".equals(backend.last("GET", "/member/pointOrder/list/").params.get("orderNo")));
        settle();
        confirmDialog();
        assertEquals("K123456789012345", request("GET", "/member/pointOrder/cancel").params.get("code"));
    }
}
