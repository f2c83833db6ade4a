/*
 * Covers the coupon screen through scripted backend answers: the coupon list and how its limits
 * are shown, sending one coupon to all members after a confirmation, retrying a list that failed
 * to load, and a manager sending a coupon to checked members of a store picked first. Each test
 * opens the screen after registering its answers, then confirms each send in the latest dialog and
 * checks the request that was sent.
 */
package com.elritra.superadvise.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.ui.fragment.home.work.coupon.CouponFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CouponTest extends WorkTest {

    /** The coupon list, and one coupon sent to all members after confirmation. */
    @Test
    public void sendsACouponToAllMembers() {
        backend.answer("GET", "/member/membercoupon/showcoupon/", ok("[{\"id\":\"Q1\",\"coupon_name\":\"满减券\",\"setting_type\":\"reduction\",\"coupon_money\":20,\"limit_money\":100,\"coupon_remain\":-1,\"start_date\":\"2024-01-01 00:00:00\",\"end_date\":\"2024-12-31 00:00:00\"}]"));
        // The success message is changed, so the result dialog can be shown to take its text from
        // the server's message.
        backend.answer("POST", "/activity/couponinfo/sendcoupon", ok("{}").replace("成功", "已发放给全部会员"));
        Activity a = open(user(1, STORE1), "coupon", "优惠券");
        // limit_money 100 is shown as 满100元可用, and coupon_remain -1 is shown as 剩余∞张.
        shows(a, "满100元可用");
        shows(a, "剩余∞张");
        settle();
        click(shows(a, "发放给全部会员"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.confirm));
        assertEquals("Q1", request("POST", "/activity/couponinfo/sendcoupon").params.get("couponInfo_id"));
        // The result dialog is a new dialog; waiting until the latest dialog is no longer the
        // confirmation keeps its text from being searched too early.
        waitUntil(() -> ShadowDialog.getLatestDialog() != confirm);
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已发放给全部会员"));
    }

    /** A failed list load shows the network error view; its retry loads the list again. */
    @Test
    public void failedLoadOffersRetry() {
        // The first load fails with status 500, so the screen shows its network error view with a
        // retry button.
        backend.answer("GET", "/member/membercoupon/showcoupon/", 500, "服务器错误");
        Activity a = open(user(0, STORE1), "coupon", "优惠券");
        request("GET", "/member/membercoupon/showcoupon/");
        // The answer is replaced before the retry, so the second load succeeds and shows
        // coupon_remain 5 as 剩余5张.
        backend.answer("GET", "/member/membercoupon/showcoupon/", ok("[{\"id\":\"Q2\",\"coupon_name\":\"福利券\",\"setting_type\":\"welfare\",\"coupon_remain\":5}]"));
        click(waitFor(a, R.id.zds_click_retry));
        shows(a, "剩余5张");
        assertEquals(2, backend.requests("GET", "/member/membercoupon/showcoupon/").size());
    }

    /** A manager picks the store first: the members of the store picked are listed, and the ones checked get the coupon for that store. */
    @Test
    public void managerSendsACouponToMembersOfThePickedStore() {
        backend.answer("GET", "/member/membercoupon/showcoupon/", ok("[{\"id\":\"Q1\",\"setting_type\":\"welfare\",\"coupon_name\":\"福利券\",\"coupon_remain\":-1}]"));
        backend.answer("GET", "/member/membership/getMembership", ok("{\"list\":[{\"id\":\"M1\",\"realname\":\"王五\",\"mobile\":\"13700000001\"}]}"));
        backend.answer("GET", "/member/membership/getMemberCount", ok(1));
        backend.answer("POST", "/member/membercoupon/new/sendcoupon/", ok("{}"));
        Activity a = open(user(1, STORE1, STORE2), "coupon", "优惠券");
        click(shows(a, "发放给会员"));
        clickRow(shows(a, "二号店"));
        // The members are loaded for the picked store D02, and the same store_id goes with the
        // send.
        assertEquals("D02", request("GET", "/member/membership/getMembership").params.get("store_id"));
        click(row(shows(a, "王五")).findViewById(R.id.check));
        click(view(a, R.id.pathSend));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        JSONObject sent = request("POST", "/member/membercoupon/new/sendcoupon/").json();
        assertEquals("D02", sent.getString("store_id"));
        assertEquals("[\"M1\"]", sent.getJSONArray("membership_ids").toJSONString());
        assertEquals("Q1", sent.getString("couponInfo_id"));
        assertTrue(top(a) instanceof CouponFragment);
    }
}
