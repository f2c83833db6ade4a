package com.elritra.superadvise.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;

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
}
