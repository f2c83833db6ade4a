package com.elritra.superadvise.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TransferTest extends WorkTest {

    /** All three members waiting for a guide are split evenly between two guides: 2 and 1. */
    @Test
    public void splitsWaitingMembersEvenlyBetweenGuides() {
        backend.answer("GET", "/member/memberDetail/checkMemberBind", ok("{}"));
        backend.answer("GET", "/member/memberDetail/appMemberListByBind", ok("{\"total\":3,\"list\":[{\"memberId\":\"M1\",\"realName\":\"甲\"},{\"memberId\":\"M2\",\"realName\":\"乙\"},{\"memberId\":\"M3\",\"realName\":\"丙\"}]}"));
        backend.answer("GET", "/member/user/getUserInfoList", ok("[{\"id\":\"U2\",\"user_name\":\"李四\"},{\"id\":\"U3\",\"user_name\":\"王五\"}]"));
        backend.answer("POST", "/member/assignment/memberAssignment", ok("{}"));
        Activity a = open(user(1, STORE1), "transfer_member", "会员转移");
        click(view(a, R.id.equalDistribution));
        assertEquals("D01", request("GET", "/member/memberDetail/checkMemberBind").params.get("departmentId"));
        shows(a, "丙");
        click(view(a, R.id.leftAll));
        click(view(a, R.id.leftNext));
        clickRow(shows(a, "李四"));
        clickRow(shows(a, "王五"));
        click(view(a, R.id.submit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "导购【李四】绑定 2 名会员"));
        assertNotNull(findText(dialog.getWindow().getDecorView(), "导购【王五】绑定 1 名会员"));
        screenshot(a, "work-transfer");
        click(dialog.findViewById(R.id.confirm));
        JSONObject sent = request("POST", "/member/assignment/memberAssignment").json();
        assertEquals("[\"U2\",\"U3\"]", sent.getJSONArray("averageUserId").toJSONString());
        assertEquals("1", sent.getString("allotType"));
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
        assertEquals("[\"M1\",\"M3\"]", sent.getJSONArray("memberIds").toJSONString());
    }

    /** 在职好友转移: a guide picked shows his transferable count; one of his friends, picked from the list, goes to another guide. */
    @Test
    public void transfersPickedFriendsOfAGuide() {
        backend.answer("GET", "/domaine/transfer/getTransferUserList", ok("[{\"userId\":\"U2\",\"userName\":\"李四\",\"userWxid\":\"wx2\"}]"));
        backend.answer("GET", "/domaine/transfer/friendTotal", ok(5));
        backend.answer("GET", "/member/user/getUserInfoList", ok("[{\"id\":\"U3\",\"user_name\":\"王五\"}]"));
        backend.answer("GET", "/domaine/transfer/customerInfoList", ok("{\"list\":[{\"friendId\":\"F1\",\"friendName\":\"小红\",\"type\":1},{\"friendId\":\"F2\",\"friendName\":\"小明\",\"type\":2}]}"));
        backend.answer("POST", "/domaine/transfer/userTransfers", ok("{}"));
        Activity a = open(user(1, STORE1), "transfer_member", "会员转移");
        click(view(a, R.id.jobFriendDistribution));
        assertEquals("D01", request("GET", "/domaine/transfer/getTransferUserList").params.get("storeId"));
        click(view(a, R.id.oldUser));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertEquals("wx2", request("GET", "/domaine/transfer/friendTotal").params.get("wxworkId"));
        TextView sum = view(a, R.id.friendSum);
        waitUntil(() -> "5".equals(sum.getText().toString()));
        click(view(a, R.id.part));
        click(view(a, R.id.selectFriend));
        assertEquals("U2", request("GET", "/domaine/transfer/customerInfoList").params.get("userId"));
        clickRow(shows(a, "小明"));
        click(view(a, R.id.confirm));
        shows(a, "已选择1人");
        click(view(a, R.id.newUser));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        shows(a, "王五");
        click(view(a, R.id.confirm));
        JSONObject sent = request("POST", "/domaine/transfer/userTransfers").json();
        assertEquals("U2", sent.getString("handover_userid"));
        assertEquals("U3", sent.getString("takeover_userid"));
        assertEquals("false", sent.getString("friend_isAll"));
        assertEquals("[\"F2\"]", sent.getJSONArray("external_userid").toJSONString());
    }
}
