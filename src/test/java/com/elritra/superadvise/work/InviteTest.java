package com.elritra.superadvise.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.ui.fragment.common.CommonWebFragment;
import com.elritra.superadvise.ui.fragment.home.work.invite.InviteFragment;

import org.junit.Test;

public class InviteTest extends WorkTest {

    /** A manager writes a member invitation in his own words and saves it for the default dates. */
    @Test
    public void managerAddsAMemberInvitationWithOwnText() {
        backend.answer("GET", "/member/memberinvite/showInviteRecords/", ok("[{\"id\":\"I1\",\"msg_title\":\"新品品鉴会\",\"invite_type\":16,\"msg_content\":\"诚邀光临\",\"status\":\"已执行\",\"create_date\":\"2024-05-01 10:00:00\"}]"));
        backend.answer("GET", "/member/memberinvite/loadTemplate/", ok("[]"));
        backend.answer("GET", "/member/membership/getMemberCount", ok("42"));
        backend.answer("POST", "/member/memberinvite/saveMemberInvite/", ok("{}"));
        Activity a = open(user(1, STORE1), "invitation", "会员邀约");
        shows(a, "新品品鉴会");
        click(view(a, R.id.member));
        assertEquals("15", request("GET", "/member/memberinvite/loadTemplate/").params.get("invite_type"));
        shows(a, "42");
        click(view(a, R.id.customRadio));
        setText(a, R.id.title, "会员日");
        setText(a, R.id.customInput, "周六会员日，到店有礼");
        shows(a, "已输入23字");
        click(view(a, R.id.agree));
        assertTrue(top(a) instanceof CommonWebFragment);
        back(a);
        screenshot(a, "work-invite-add");
        click(view(a, R.id.save));
        JSONObject sent = request("POST", "/member/memberinvite/saveMemberInvite/").json();
        assertEquals("会员日", sent.getString("msg_title"));
        assertEquals("周六会员日，到店有礼", sent.getString("msg_content"));
        assertEquals(15, sent.getIntValue("invite_type"));
        assertTrue(sent.getString("start_date").endsWith(" 09:00:00"));
        shows(a, "新品品鉴会");
    }

    /** A manager edits an invitation from the hub: drops its picture, retitles it and saves. */
    @Test
    public void managerEditsAnInvitation() {
        backend.answer("GET", "/member/memberinvite/showInviteRecords/", ok("[{\"id\":\"I1\",\"msg_title\":\"新品品鉴会\",\"invite_type\":16,\"status\":\"未执行\",\"create_date\":\"2024-05-01 10:00:00\"}]"));
        backend.answer("GET", "/member/memberinvite/loadTemplate/", ok("[]"));
        backend.answer("GET", "/member/memberinvite/ViewAndSaveMemberInvite/", ok("{\"save\":\"1\",\"memberinvite\":{\"msg_title\":\"新品品鉴会\",\"msg_content\":\"诚邀光临\",\"start_date\":\"2099-05-01 09:00:00\",\"end_date\":\"2099-05-03 09:00:00\",\"department_type\":1,\"send_type\":\"1\",\"immediately_send\":\"0\",\"send_date\":\"2099-04-30 09:00:00\"}}"));
        backend.answer("GET", "/member/membership/getMemberCount", ok("42"));
        backend.answer("GET", "/member/memberinvite/uploadAdderss/", ok("{\"objectId\":\"OB1\",\"type\":\"invite\"}"));
        backend.answer("GET", "/source/Images/invite/OB1/", ok("[\"http://127.0.0.1:9/img/a.jpg\"]"));
        backend.answer("POST", "/source/deleteInviteImages/OB1/a.jpg/", ok("{}"));
        backend.answer("POST", "/member/memberinvite/updateMemberInvite/", ok("{}"));
        Activity a = open(user(1, STORE1), "invitation", "会员邀约");
        click(shows(a, "编辑"));
        assertEquals("I1", request("GET", "/member/memberinvite/ViewAndSaveMemberInvite/").params.get("id"));
        request("GET", "/source/Images/invite/OB1/");
        click(waitFor(a, R.id.zds_item_delete));
        request("POST", "/source/deleteInviteImages/OB1/a.jpg/");
        click(view(a, R.id.customRadio));
        setText(a, R.id.title, "新品品鉴会（改期）");
        screenshot(a, "work-invite-update");
        click(view(a, R.id.save));
        JSONObject sent = request("POST", "/member/memberinvite/updateMemberInvite/").json();
        assertEquals("I1", sent.getString("id"));
        assertEquals(16, sent.getIntValue("invite_type"));
        assertEquals("新品品鉴会（改期）", sent.getString("msg_title"));
        assertEquals("诚邀光临", sent.getString("msg_content"));
        assertEquals("2099-05-01 09:00:00", sent.getString("start_date"));
        assertEquals(InviteFragment.class, top(a).getClass());
    }
}
