/*
 * Drives the member-transfer module end to end against the scripted HTTP backend, signed in as a
 * type-1 user whose own store is D01. Each test registers the answers its flow needs, opens the
 * module from the home page through open, taps through the screens, then checks both what the
 * screens show and the query parameters or JSON body the app sent. Four tests cover ways of
 * reassigning: even split, manual binding, friend transfer between guides and binding deal
 * members. Two cover the transfer-record tabs, including a late answer that must stay out of the
 * tab the clerk returned to.
 */
package com.elritra.superadvise.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.ui.fragment.home.work.transfer.TransferFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.TreeMap;

public class TransferTest extends WorkTest {

    /** All three members waiting for a guide are split evenly between two guides: 2 and 1. */
    @Test
    public void splitsWaitingMembersEvenlyBetweenGuides() {
        backend.answer("GET", "/member/memberDetail/checkMemberBind", ok("{}"));
        // Three waiting members against the two guides answered below gives the 2-and-1 split
        // checked in the dialog.
        backend.answer("GET", "/member/memberDetail/appMemberListByBind", ok("{\"total\":3,\"list\":[{\"memberId\":\"M1\",\"realName\":\"甲\"},{\"memberId\":\"M2\",\"realName\":\"乙\"},{\"memberId\":\"M3\",\"realName\":\"丙\"}]}"));
        backend.answer("GET", "/member/user/getUserInfoList", ok("[{\"id\":\"U2\",\"user_name\":\"李四\"},{\"id\":\"U3\",\"user_name\":\"王五\"}]"));
        backend.answer("POST", "/member/assignment/memberAssignment", ok("{}"));
        Activity a = open(user(1, STORE1), "transfer_member", "会员转移");
        click(view(a, R.id.equalDistribution));
        // D01 is the department_id that user() and STORE1 both carry, so the check ties the
        // request to the signed-in store.
        assertEquals("D01", request("GET", "/member/memberDetail/checkMemberBind").params.get("departmentId"));
        shows(a, "丙");
        // Selecting all members on the left is what lets the even split cover M1, M2 and M3.
        click(view(a, R.id.leftAll));
        click(view(a, R.id.leftNext));
        clickRow(shows(a, "李四"));
        clickRow(shows(a, "王五"));
        click(view(a, R.id.submit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Three members over two guides is one each with one left over; the test expects the extra
        // one to go to 李四, the guide picked first.
        assertNotNull(findText(dialog.getWindow().getDecorView(), "导购【李四】绑定 2 名会员"));
        assertNotNull(findText(dialog.getWindow().getDecorView(), "导购【王五】绑定 1 名会员"));
        settle();
        click(dialog.findViewById(R.id.confirm));
        JSONObject sent = request("POST", "/member/assignment/memberAssignment").json();
        assertEquals("[\"U2\",\"U3\"]", sent.getJSONArray("averageUserId").toJSONString());
        assertEquals("1", sent.getString("allotType"));
        // The even split sends only the guide ids and allotType "1", so no member list is expected
        // in the body.
        assertFalse(sent.containsKey("memberIds"));
    }

    /** Manual binding: two picked members of three go to the one picked guide. */
    @Test
    public void bindsPickedMembersToOneGuide() {
        backend.answer("GET", "/member/memberDetail/checkMemberBind", ok("{}"));
        backend.answer("GET", "/member/memberDetail/appMemberListByBind", ok("{\"total\":3,\"list\":[{\"memberId\":\"M1\",\"realName\":\"甲\"},{\"memberId\":\"M2\",\"realName\":\"乙\"},{\"memberId\":\"M3\",\"realName\":\"丙\"}]}"));
        backend.answer("GET", "/member/user/getUserInfoList", ok("[{\"id\":\"U2\",\"user_name\":\"李四\"},{\"id\":\"U3\",\"user_name\":\"王五\"}]"));
        backend.answer("POST", "/member/assignment/memberAssignment", ok("{}"));
        Activity a = open(user(1, STORE1), "transfer_member", "会员转移");
        click(view(a, R.id.manualDistribution));
        // Only the call matters here; its result is not checked.
        request("GET", "/member/memberDetail/checkMemberBind");
        clickRow(shows(a, "甲"));
        clickRow(shows(a, "丙"));
        click(view(a, R.id.leftNext));
        clickRow(shows(a, "王五"));
        click(view(a, R.id.submit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "绑定给【王五】吗？"));
        click(dialog.findViewById(R.id.confirm));
        JSONObject sent = request("POST", "/member/assignment/memberAssignment").json();
        assertEquals("U3", sent.getString("userId"));
        assertEquals("manual", sent.getString("switchType"));
        assertEquals("0", sent.getString("allotType"));
        // Only the two tapped rows, 甲 and 丙, are sent, as M1 and M3; 乙 is left out.
        assertEquals("[\"M1\",\"M3\"]", sent.getJSONArray("memberIds").toJSONString());
    }

    /** 在职好友转移: a guide picked shows his transferable count; one of his friends, picked from the list, goes to another guide. */
    @Test
    public void transfersPickedFriendsOfAGuide() {
        backend.answer("GET", "/domaine/transfer/getTransferUserList", ok("[{\"userId\":\"U2\",\"userName\":\"李四\",\"userWxid\":\"wx2\"}]"));
        // ok wraps a non-string as it is, so the data field is the number 5, not text.
        backend.answer("GET", "/domaine/transfer/friendTotal", ok(5));
        backend.answer("GET", "/member/user/getUserInfoList", ok("[{\"id\":\"U3\",\"user_name\":\"王五\"}]"));
        backend.answer("GET", "/domaine/transfer/customerInfoList", ok("{\"list\":[{\"friendId\":\"F1\",\"friendName\":\"小红\",\"type\":1},{\"friendId\":\"F2\",\"friendName\":\"小明\",\"type\":2}]}"));
        backend.answer("POST", "/domaine/transfer/userTransfers", ok("{}"));
        Activity a = open(user(1, STORE1), "transfer_member", "会员转移");
        click(view(a, R.id.jobFriendDistribution));
        assertEquals("D01", request("GET", "/domaine/transfer/getTransferUserList").params.get("storeId"));
        click(view(a, R.id.oldUser));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        // wx2 is the userWxid of 李四 in the transfer-user answer, so the friend total is asked for
        // the guide just picked.
        assertEquals("wx2", request("GET", "/domaine/transfer/friendTotal").params.get("wxworkId"));
        TextView sum = view(a, R.id.friendSum);
        // The count is filled in only after the friendTotal answer arrives, so the test waits for
        // "5" instead of reading the view at once.
        waitUntil(() -> "5".equals(sum.getText().toString()));
        click(view(a, R.id.part));
        click(view(a, R.id.selectFriend));
        // The friend list is asked for the handing-over guide, U2.
        assertEquals("U2", request("GET", "/domaine/transfer/customerInfoList").params.get("userId"));
        clickRow(shows(a, "小明"));
        click(view(a, R.id.confirm));
        // The summary shows one picked friend, matching the single row tapped.
        shows(a, "已选择1人");
        click(view(a, R.id.newUser));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        shows(a, "王五");
        click(view(a, R.id.confirm));
        JSONObject sent = request("POST", "/domaine/transfer/userTransfers").json();
        assertEquals("U2", sent.getString("handover_userid"));
        assertEquals("U3", sent.getString("takeover_userid"));
        // Picking part instead of all earlier in the flow makes friend_isAll false, so
        // external_userid must list the picked friends.
        assertEquals("false", sent.getString("friend_isAll"));
        // Only 小明 was tapped, so only his friendId F2 is sent.
        assertEquals("[\"F2\"]", sent.getJSONArray("external_userid").toJSONString());
    }

    /** 成交导购绑定 goes straight to the guides: the picked guide's open-order member count is asked first, then his binding is sent. */
    @Test
    public void bindsDealMembersToThePickedGuideAfterTheirCount() {
        backend.answer("GET", "/member/memberDetail/checkMemberBind", ok("{}"));
        backend.answer("GET", "/member/user/getUserInfoList", ok("[{\"id\":\"U2\",\"user_name\":\"李四\"},{\"id\":\"U3\",\"user_name\":\"王五\"}]"));
        // The number 2 answered here is the count that the confirm dialog must show.
        backend.answer("GET", "/member/assignment/getUserByStoreId", ok(2));
        backend.answer("POST", "/member/assignment/memberAssignment", ok("{}"));
        Activity a = open(user(1, STORE1), "transfer_member", "会员转移");
        click(view(a, R.id.dealUserDistribution));
        request("GET", "/member/memberDetail/checkMemberBind");
        clickRow(shows(a, "王五"));
        click(view(a, R.id.submit));
        // The count is asked only after submit, and for the picked guide U3, before anything is
        // bound.
        assertEquals("U3", request("GET", "/member/assignment/getUserByStoreId").params.get("userId"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "该导购的开单会员有2位"));
        click(dialog.findViewById(R.id.confirm));
        JSONObject sent = request("POST", "/member/assignment/memberAssignment").json();
        // A TreeMap sorts the keys, so the string is fixed whatever order the JSON fields came in,
        // and the equality also proves that no other field, such as memberIds or allotType, was
        // sent.
        assertEquals("{storeId=D01, switchType=transaction, userId=U3}", new TreeMap<>(sent).toString());
        PopupWindow done = shadowOf(a.getApplication()).getLatestPopupWindow();
        // Closing the done popup is expected to leave the transfer screen on top.
        click(done.getContentView().findViewById(R.id.close));
        assertTrue(top(a) instanceof TransferFragment);
    }

    /** 转移记录 from the menu: each tab asks for its own kind of record; a friend transfer with failures opens its failed friends. */
    @Test
    public void showsTransferRecordsByKind() {
        backend.answer("GET", "/base/transfer/getRecordsList", ok("{\"list\":[{\"id\":\"R1\",\"currentName\":\"李四\",\"memberTransferTotal\":7,\"status\":1}]}"));
        // A key with a query wins over the plain key when the request's type is 3; a request with
        // type 1 falls back to the plain key above.
        backend.answer("GET", "/base/transfer/getRecordsList?type=3", ok("{\"list\":[{\"id\":\"R2\",\"originalName\":\"王五\",\"currentName\":\"赵六\",\"friendTotal\":4,\"externalFailednum\":1,\"status\":1}]}"));
        backend.answer("GET", "/base/transfer/getFailedTransferRecords", ok("{\"list\":[{\"name\":\"小红\",\"faileMsg\":\"好友已删除\"}]}"));
        Activity a = open(user(1, STORE1), "transfer_member", "会员转移");
        // The records screen opens from this view once it is shown.
        click(waitFor(a, R.id.zds_right));
        Map<String, String> asked = request("GET", "/base/transfer/getRecordsList").params;
        // The first tab asks for type 1.
        assertEquals("1", asked.get("type"));
        assertEquals("D01", asked.get("departmentId"));
        shows(a, "李四");
        click(findText(view(a, R.id.tabs), "在职继承"));
        // Waiting for the second records-list request makes sure the tab's own request was sent
        // before its type is checked.
        waitUntil(() -> backend.requests("GET", "/base/transfer/getRecordsList").size() == 2);
        assertEquals("3", request("GET", "/base/transfer/getRecordsList").params.get("type"));
        shows(a, "赵六");
        // The count 1 comes from externalFailednum of R2; tapping it opens that record's failed
        // friends.
        click(shows(a, "不成功数：1"));
        // The failed list is asked by R2, the record whose count was tapped.
        assertEquals("R2", request("GET", "/base/transfer/getFailedTransferRecords").params.get("transferinfo_id"));
        shows(a, "好友已删除");
    }

    /** A tab's records that answer after the clerk went back to the first tab stay out of the first tab. */
    @Test
    public void lateRecordTabAnswerStaysInItsTab() {
        backend.answer("GET", "/base/transfer/getRecordsList", ok("{\"list\":[{\"id\":\"R1\",\"currentName\":\"李四\",\"memberTransferTotal\":7,\"status\":1}]}"));
        // Same two answers as the record test, except that R2 has no failed count.
        backend.answer("GET", "/base/transfer/getRecordsList?type=3", ok("{\"list\":[{\"id\":\"R2\",\"originalName\":\"王五\",\"currentName\":\"赵六\",\"friendTotal\":4,\"status\":1}]}"));
        Activity a = open(user(1, STORE1), "transfer_member", "会员转移");
        click(waitFor(a, R.id.zds_right));
        shows(a, "李四");
        QMUITabSegment tabs = view(a, R.id.tabs);
        // Switching away and straight back, without idling in between, lets the other tab's answer
        // arrive after the first tab is current again.
        tabs.selectTab(2);
        tabs.selectTab(0);
        // Lets the pending answer arrive and be handled before the screen is checked.
        settle();
        shows(a, "李四");
        // The name from the other tab's answer must not be anywhere in the top screen's view.
        assertNull(findText(content(a), "赵六"));
    }
}
