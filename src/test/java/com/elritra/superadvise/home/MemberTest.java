/*
 * Tests the my_membership module against a stubbed backend. members opens the list as a one-store
 * manager with MEMBER as its only row, and detail opens M1 from that list. Each test registers the
 * answers for the sub-page it enters before clicking into it. Checks read the parameters or JSON
 * body the page sent and the texts it shows. CONSUME is also used by ConsumeRecordTest as a single
 * unsynced order, and its callers vary it by replacing "syn":false.
 */
package com.elritra.superadvise.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/** My members (my_membership): the list, its search and filter, and a member's pages. */
public class MemberTest extends HomeTest {

    /** A manager's list: search by mobile, then filter by an adviser picked on the filter page. */
    @Test
    public void listSearchesAndFiltersByAdviser() {
        // The adviser list answer offers one adviser, U02 李四, for the filter page to pick.
        backend.answer("GET", "/member/user/getUserList", ok("[{\"id\":\"U02\",\"realname\":\"李四\",\"count_membership\":\"3\"}]"));
        Activity a = members();
        // settle lets the opening getMembership finish, so the search becomes the second request.
        settle();

        // enter types the mobile and presses the keyboard's search action; the page sends it as
        // mobile.
        enter(a, R.id.search, "13700000001");
        assertEquals("13700000001", nth("GET", "/member/membership/getMembership", 2).params.get("mobile"));

        // zds_right opens the filter page, advise opens the adviser list, and the 李四 row is
        // picked.
        click(view(a, R.id.zds_right));
        click(view(a, R.id.advise));
        clickRow(shows(a, "李四"));
        // The first confirm closes the adviser list, so 李四 shows on the filter page; the second
        // confirm applies the filter as the third request.
        click(view(a, R.id.confirm));
        shows(a, "李四");
        click(view(a, R.id.confirm));
        assertEquals("U02", nth("GET", "/member/membership/getMembership", 3).params.get("user_id"));
    }

    /** The filter's age range goes out under the keys the saved filters are read back with. */
    @Test
    public void filterSendsTheAgeRangePicked() {
        Activity a = members();
        settle();
        click(view(a, R.id.zds_right));
        // Both age pickers are confirmed untouched; the expected 30 for each bound is what the
        // pickers yield without moving.
        click(view(a, R.id.ageStartTime));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        click(view(a, R.id.ageEndTime));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        click(view(a, R.id.confirm));
        Backend.Request sent = nth("GET", "/member/membership/getMembership", 2);
        // The keys are birthday_start_date and birthday_end_date, carrying the age range.
        assertEquals("30", sent.params.get("birthday_start_date"));
        assertEquals("30", sent.params.get("birthday_end_date"));
    }

    /** The detail dials the member, and the profile page saves the remark typed. */
    @Test
    public void detailCallsAndProfileSavesRemark() {
        // The family answer is what the profile page lists, so 女儿 shows once it has loaded.
        backend.answer("GET", "/member/memberfamily/family/M1", ok("[{\"relation_name\":\"女儿\",\"birthday\":\"2010-06-01 00:00:00\"}]"));
        backend.answer("POST", "/member/membership/updateMembership", ok("{}").replace("成功", "保存成功"));
        Activity a = detail();
        click(view(a, R.id.call));
        // call asks for confirmation first; only after confirmDialog is the dial intent started.
        confirmDialog();
        Intent dial = shadowOf(a).getNextStartedActivity();
        // The dial intent's data is a tel: URI built from MEMBER's mobile.
        assertEquals("tel:13700000001", dial.getDataString());

        click(view(a, R.id.memberDataLayout));
        shows(a, "女儿");
        // settle lets the profile page finish loading before the remark is typed.
        settle();
        ((TextView) view(a, R.id.remark)).setText("老客户");
        click(view(a, R.id.confirm));
        Backend.Request sent = request("POST", "/member/membership/updateMembership");
        // The save sends its fields as parameters, not as a JSON body, and names the member by
        // membershipId M1.
        assertEquals("老客户", sent.params.get("remark"));
        assertEquals("M1", sent.params.get("membershipId"));
    }

    /** The portrait page shows the labels clear of the avatar and lists them by group; tapping one adds it to the member. */
    @Test
    public void portraitAddsATappedLabel() {
        // Three portrait entries: one hobbies tag and two custom_tags that are the member's own
        // (mine 1). The cloud checked below holds one child per entry.
        backend.answer("GET", "/member/membertags/showMemberPortraits/M1", ok("[{\"remark\":\"hobbies\",\"tags\":\"旅行\",\"mine\":\"0\",\"count\":2},"
                + "{\"remark\":\"custom_tags\",\"tags\":\"爱喝茶\",\"mine\":\"1\",\"count\":1},{\"remark\":\"custom_tags\",\"tags\":\"周末到店\",\"mine\":\"1\",\"count\":1}]"));
        // The dictionary offers 旅行 and 摄影 under hobbies; 摄影 is not yet on the member, so tapping
        // it adds it.
        backend.answer("GET", "/member/membertags/getPortraitByDict/", ok("[{\"code\":\"hobbies\",\"name\":\"旅行\"},{\"code\":\"hobbies\",\"name\":\"摄影\"}]"));
        backend.answer("PUT", "/member/membertags/addMemberPortraits/M1", ok("{}"));
        Activity a = detail();
        click(view(a, R.id.memberImageLayout));
        // 兴趣爱好 is the heading shown for the hobbies group.
        shows(a, "兴趣爱好");
        settle();
        ViewGroup cloud = (ViewGroup) view(a, R.id.tagCloud);
        // bounds puts the cloud, the avatar and each tag into screen coordinates, so views in
        // different parents can be compared.
        Rect avatar = bounds(view(a, R.id.avatar));
        Rect box = bounds(cloud);
        assertEquals(3, cloud.getChildCount());
        for (int i = 0; i < 3; i++) {
            Rect tag = bounds(cloud.getChildAt(i));
            // Each tag must lie wholly inside the cloud and must not overlap the avatar.
            assertTrue(tag + " in " + box, box.contains(tag));
            assertFalse(tag + " under " + avatar, Rect.intersects(tag, avatar));
        }
        click(shows(a, "摄影"));
        Backend.Request sent = request("PUT", "/member/membertags/addMemberPortraits/M1");
        // Only the presence of 摄影 in the request is checked, not the key it is sent under.
        assertTrue(sent.toString(), sent.toString().contains("摄影"));
    }

    /** Points: the general tab shows the balance and the list; the store tab asks its own list. */
    @Test
    public void pointsShowBalanceAndStoreTab() {
        // The balance is read from the 当前通用积分 key of the logsTotal answer, 320.
        backend.answer("GET", "/member/memberpoint/logsTotal", ok("{\"当前通用积分\":320}"));
        backend.answer("GET", "/member/memberpoint/Logs/M1", ok("[{\"point_value\":-30,\"point_from\":\"积分兑换\",\"create_date\":\"2024-05-01 10:00:00\"}]"));
        backend.answer("GET", "/member/storePoint/pointLogs/page", ok("{\"list\":[{\"original\":50,\"departmentName\":\"一号店\",\"createDate\":\"2024-05-02\"}]}"));
        backend.answer("GET", "/member/storePoint/pointLogs/getPoint", ok("80"));
        Activity a = detail();
        click(view(a, R.id.integralRecordLayout));
        shows(a, "积分兑换");
        // A negative point_value shows as is, -30.
        shows(a, "-30");
        shows(a, "320");
        settle();
        click(shows(a, "金喜积分/门店"));
        // The store tab shows a positive original of 50 as +50, and its balance of 80 comes from
        // getPoint.
        shows(a, "+50");
        shows(a, "80");
    }

    /** The member's consume records: the member's totals and orders of the member only. */
    @Test
    public void consumeRecordsShowTheMembersTotals() {
        backend.answer("GET", "/member/order/getListByPage", ok("[" + CONSUME + "]"));
        // Both totals are fetched with M1 in the path: 8800.5 paid and 1200 points.
        backend.answer("GET", "/member/order/getMemberPayTotal/M1", ok("8800.5"));
        backend.answer("GET", "/member/pointLogs/getMemberPointTotal/M1", ok("1200"));
        Activity a = detail();
        click(view(a, R.id.consumeRecordLayout));
        shows(a, "足金手镯");
        shows(a, "8800.5");
        shows(a, "1200");
        // The member's page filters the shared order list by memberId instead of using a separate
        // path.
        assertEquals("M1", request("GET", "/member/order/getListByPage").params.get("memberId"));
    }

    /** A line of the member's consume records that is not yet returned can be returned. */
    @Test
    public void consumeRecordLineIsReturned() {
        backend.answer("GET", "/member/order/getListByPage", ok("[" + CONSUME + "]"));
        backend.answer("POST", "/v1/pos/order/cancel", ok("{}").replace("成功", "退货成功"));
        Activity a = detail();
        click(view(a, R.id.consumeRecordLayout));
        shows(a, "足金手镯");
        // The return works as on the store page: the same cancel request, for DD001's single line
        // P001.
        tap(a, "退货");
        confirmDialog();
        JSONObject sent = request("POST", "/v1/pos/order/cancel").json();
        assertEquals("DD001", sent.getString("out_orderno"));
        assertEquals("[\"P001\"]", sent.getJSONArray("product_code").toJSONString());
    }

    /** The member's maintenance records: a status picked from the sheet is sent. */
    @Test
    public void maintenanceStatusChanges() {
        backend.answer("GET", "/member/membertags/entering/", ok("[{\"id\":\"W1\",\"title\":\"换表带\",\"status\":\"待处理\",\"record_date\":\"2024-05-03\"}]"));
        backend.answer("POST", "/member/membertags/changeStatus/W1", ok("{}"));
        Activity a = detail();
        click(view(a, R.id.maintainRecordLayout));
        // Tapping the status opens a sheet; 已完成 picked there is sent as status in the JSON body to
        // W1's path.
        click(shows(a, "待处理"));
        tapInDialog("已完成");
        assertEquals("已完成", request("POST", "/member/membertags/changeStatus/W1").json().getString("status"));
    }

    /** Care history: the member tab lists the pushes with their counts; the SMS tab asks its own list. */
    @Test
    public void careHistoryByChannel() {
        // The member tab answers with counts and one push; the SMS answer's send_status "0" is
        // expected to show as 发送成功.
        backend.answer("GET", "/member/membertmpl/getTmplMsgDetails4Person/", ok("{\"success\":\"3\",\"fail\":\"1\",\"list\":[{\"msg_type\":\"生日关怀\",\"create_date\":\"2024-05-01 09:00:00\"}]}"));
        backend.answer("GET", "/member/membertmpl/getTmplSmsDetails4Person/", ok("{\"success\":\"0\",\"fail\":\"0\",\"list\":[{\"msg_type\":\"节日关怀\",\"send_status\":\"0\"}]}"));
        Activity a = detail();
        click(view(a, R.id.careRecordLayout));
        shows(a, "生日关怀");
        // 推送成功 is what the member tab shows for its pushed row.
        shows(a, "推送成功");
        assertEquals("M1", request("GET", "/member/membertmpl/getTmplMsgDetails4Person/").params.get("membership_id"));
        settle();
        click(view(a, R.id.sms));
        shows(a, "节日关怀");
        shows(a, "发送成功");
    }

    /** The member's redemption records: the headquarters tab asks the member's list, the store tab its own. */
    @Test
    public void redemptionRecordsOfTheMember() {
        // The list request starts with type 0 for the headquarters tab.
        backend.answer("GET", "/member/pointOrder/list/", ok("[" + RecordsTest.EXCHANGE + "]"));
        Activity a = detail();
        click(view(a, R.id.exchangeRecordLayout));
        shows(a, "金豆");
        Backend.Request sent = request("GET", "/member/pointOrder/list/");
        assertEquals("M1", sent.params.get("id"));
        assertEquals("0", sent.params.get("type"));
        click(shows(a, "门店兑换"));
        // Both tabs use the same path, so the wait checks the last request's type until the store
        // tab's type 1 has gone out.
        waitUntil(() -> "1".equals(backend.last("GET", "/member/pointOrder/list/").params.get("type")));
        assertEquals("M1", request("GET", "/member/pointOrder/list/").params.get("id"));
    }

    /** Invitation records: the member tab lists the member's pushes with their counts and a row opens its text; the WeChat tab asks its own list. */
    @Test
    public void inviteRecordsByChannel() {
        backend.answer("GET", "/member/memberinvite/getInviteMsgDetails4Person/", ok("{\"success\":\"2\",\"fail\":\"0\",\"list\":[{\"msg_type\":\"会员邀请\",\"msg_content\":\"诚邀您参加会员日\",\"create_date\":\"2024-05-01 09:00:00\"}]}"));
        backend.answer("GET", "/member/memberinvite/getInviteWxMsgDetails4Person/", ok("{\"success\":\"0\",\"fail\":\"1\",\"list\":[{\"msg_type\":\"活动邀请\",\"status\":\"1\",\"result\":\"用户拒收\"}]}"));
        Activity a = detail();
        click(view(a, R.id.inviteRecordLayout));
        Backend.Request sent = request("GET", "/member/memberinvite/getInviteMsgDetails4Person/");
        assertEquals("M1", sent.params.get("membership_id"));
        // Tapping the 会员邀请 row opens a dialog with that push's msg_content.
        clickRow(shows(a, "会员邀请"));
        shows(a, "推送成功");
        // The success count 2 comes from the member answer's success field.
        assertEquals("2", ((TextView) view(a, R.id.success)).getText().toString());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("诚邀您参加会员日", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // The dialog is closed before the WeChat tab is clicked.
        click(dialog.findViewById(R.id.close));
        click(view(a, R.id.wechat));
        shows(a, "用户拒收");
        assertEquals("M1", request("GET", "/member/memberinvite/getInviteWxMsgDetails4Person/").params.get("membership_id"));
        // The WeChat answer's fail count of 1 replaces the member tab's counts, and its result
        // text 用户拒收 is shown.
        assertEquals("1", ((TextView) view(a, R.id.fail)).getText().toString());
    }

    /**
     * One order, DD001 of member M1, sold by 张三: not synced (syn false) with remark 库存不足, and one
     * normal line, P001 足金手镯 at subtotal 1000.
     */
    static final String CONSUME = "{\"id\":\"C1\",\"orderNo\":\"DD001\",\"customerId\":\"M1\",\"receiverName\":\"王五\",\"userName\":\"张三\",\"createDate\":\"2024-05-01 10:00:00\",\"syn\":false,\"remark\":\"库存不足\",\"departmentName\":\"一号店\",\"detailList\":[{\"orderNo\":\"DD001\",\"productCode\":\"P001\",\"productName\":\"足金手镯\",\"subtotal\":1000,\"normal\":true}]}";

    /** The list of a manager of one store, with one member. */
    private static Activity members() {
        // Answers for the list and its count are registered before opening; 王五 showing proves the
        // list has loaded.
        backend.answer("GET", "/member/membership/getMembership", ok("{\"list\":[" + MEMBER + "]}"));
        backend.answer("GET", "/member/membership/getMemberCount", ok("1"));
        Activity a = open(user(1, STORE1), "my_membership", "我的会员");
        shows(a, "王五");
        return a;
    }

    /** A view's bounds on the screen. */
    private static Rect bounds(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // The screen position plus the width and height give a Rect that can be compared across
        // parents.
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** The member's detail, opened from the list. */
    private static Activity detail() {
        // The detail answer must be registered before the row is clicked, since opening the detail
        // requests it.
        backend.answer("GET", "/member/membership/detail/M1", ok(MEMBER));
        Activity a = members();
        clickRow(shows(a, "王五"));
        // The wait ends once the detail's name field holds 王五, meaning the detail answer has been
        // shown.
        waitUntil(() -> "王五".equals(((TextView) view(a, R.id.name)).getText().toString()));
        return a;
    }
}
