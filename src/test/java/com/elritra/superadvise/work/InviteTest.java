/*
 * Exercises the member invitation screens with canned backend answers. A manager (role 1) lands on
 * a hub that lists invitations and lets them be added or edited. A clerk (role 0) lands directly
 * on the record list, with tabs per status and a push-results view. Every answer an action needs
 * is registered before the screen opens or before the action is tapped. The tests then check the
 * requests the screens built and the fragment left on top.
 */
package com.elritra.superadvise.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.ui.fragment.common.CommonWebFragment;
import com.elritra.superadvise.ui.fragment.home.work.invite.InviteFragment;
import com.elritra.superadvise.ui.fragment.home.work.invite.InviteRecordFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InviteTest extends WorkTest {

    /**
     * An invitation that has already run. It answers the 已执行 tab and is the only record in the
     * push-results test, so its id I2 must reach the edit and push-detail calls.
     */
    static final String SENT = "[{\"id\":\"I2\",\"msg_title\":\"周年庆典\",\"invite_type\":16,\"status\":\"已执行\",\"create_date\":\"2024-04-01 10:00:00\"}]";

    /** A manager writes a member invitation in his own words and saves it for the default dates. */
    @Test
    public void managerAddsAMemberInvitationWithOwnText() {
        backend.answer("GET", "/member/memberinvite/showInviteRecords/", ok("[{\"id\":\"I1\",\"msg_title\":\"新品品鉴会\",\"invite_type\":16,\"msg_content\":\"诚邀光临\",\"status\":\"已执行\",\"create_date\":\"2024-05-01 10:00:00\"}]"));
        backend.answer("GET", "/member/memberinvite/loadTemplate/", ok("[]"));
        backend.answer("GET", "/member/membership/getMemberCount", ok("42"));
        backend.answer("POST", "/member/memberinvite/saveMemberInvite/", ok("{}"));
        // A manager's view opens on the hub, which lists the records answer above.
        Activity a = open(user(1, STORE1), "invitation", "会员邀约");
        shows(a, "新品品鉴会");
        // The member button picks the invitation kind. Templates are then asked for with
        // invite_type 15, and the member count answer, 42, appears on the form.
        click(view(a, R.id.member));
        assertEquals("15", request("GET", "/member/memberinvite/loadTemplate/").params.get("invite_type"));
        shows(a, "42");
        // The custom option switches the form from a template to the manager's own title and
        // content inputs.
        click(view(a, R.id.customRadio));
        setText(a, R.id.title, "会员日");
        setText(a, R.id.customInput, "周六会员日，到店有礼");
        shows(a, "已输入23字");
        // Agreeing opens the terms in a web fragment. back() has to return to the form before save
        // can be tapped.
        click(view(a, R.id.agree));
        assertTrue(top(a) instanceof CommonWebFragment);
        back(a);
        screenshot(a, "work-invite-add");
        click(view(a, R.id.save));
        JSONObject sent = request("POST", "/member/memberinvite/saveMemberInvite/").json();
        assertEquals("会员日", sent.getString("msg_title"));
        assertEquals("周六会员日，到店有礼", sent.getString("msg_content"));
        // The saved type is 15 although the listed record is 16, so the type follows the kind
        // picked on the form.
        assertEquals(15, sent.getIntValue("invite_type"));
        // Only the time of day is checked, because the default start date moves with today. Its
        // time is fixed at 09:00.
        assertTrue(sent.getString("start_date").endsWith(" 09:00:00"));
        // After saving, the screen is back on the hub, which lists the records again.
        shows(a, "新品品鉴会");
    }

    /** A manager edits an invitation from the hub: drops its picture, retitles it and saves. */
    @Test
    public void managerEditsAnInvitation() {
        backend.answer("GET", "/member/memberinvite/showInviteRecords/", ok("[{\"id\":\"I1\",\"msg_title\":\"新品品鉴会\",\"invite_type\":16,\"status\":\"未执行\",\"create_date\":\"2024-05-01 10:00:00\"}]"));
        backend.answer("GET", "/member/memberinvite/loadTemplate/", ok("[]"));
        // save "1" lets the loaded invitation be saved again, whereas the clerk test answers "0".
        // The answer holds the title, content, dates and sending options that fill the form.
        backend.answer("GET", "/member/memberinvite/ViewAndSaveMemberInvite/", ok("{\"save\":\"1\",\"memberinvite\":{\"msg_title\":\"新品品鉴会\",\"msg_content\":\"诚邀光临\",\"start_date\":\"2099-05-01 09:00:00\",\"end_date\":\"2099-05-03 09:00:00\",\"department_type\":1,\"send_type\":\"1\",\"immediately_send\":\"0\",\"send_date\":\"2099-04-30 09:00:00\"}}"));
        backend.answer("GET", "/member/membership/getMemberCount", ok("42"));
        // The upload address names an image folder, object OB1 of type invite. Both the image list
        // path and the delete path are built from it.
        backend.answer("GET", "/member/memberinvite/uploadAdderss/", ok("{\"objectId\":\"OB1\",\"type\":\"invite\"}"));
        backend.answer("GET", "/source/Images/invite/OB1/", ok("[\"http://127.0.0.1:9/img/a.jpg\"]"));
        backend.answer("POST", "/source/deleteInviteImages/OB1/a.jpg/", ok("{}"));
        backend.answer("POST", "/member/memberinvite/updateMemberInvite/", ok("{}"));
        Activity a = open(user(1, STORE1), "invitation", "会员邀约");
        click(shows(a, "编辑"));
        assertEquals("I1", request("GET", "/member/memberinvite/ViewAndSaveMemberInvite/").params.get("id"));
        // Confirms the form asked for the invitation's images before the thumbnail's delete button
        // is waited for.
        request("GET", "/source/Images/invite/OB1/");
        click(waitFor(a, R.id.zds_item_delete));
        // The delete path joins the object id with the file name, the last segment of the image
        // URL.
        request("POST", "/source/deleteInviteImages/OB1/a.jpg/");
        click(view(a, R.id.customRadio));
        setText(a, R.id.title, "新品品鉴会（改期）");
        screenshot(a, "work-invite-update");
        click(view(a, R.id.save));
        JSONObject sent = request("POST", "/member/memberinvite/updateMemberInvite/").json();
        assertEquals("I1", sent.getString("id"));
        // The type stays 16 from the record row, since the loaded invitation carries no
        // invite_type.
        assertEquals(16, sent.getIntValue("invite_type"));
        assertEquals("新品品鉴会（改期）", sent.getString("msg_title"));
        // Content the user did not touch is sent as it was loaded.
        assertEquals("诚邀光临", sent.getString("msg_content"));
        assertEquals("2099-05-01 09:00:00", sent.getString("start_date"));
        // Saving an edit returns to the hub fragment.
        assertEquals(InviteFragment.class, top(a).getClass());
    }

    /** A clerk's invitation history: the 已执行 tab asks for type 3; a sent invitation opens but can't be saved. */
    @Test
    public void clerkBrowsesInvitationHistory() {
        backend.answer("GET", "/member/memberinvite/showInviteRecords/", ok("[{\"id\":\"I1\",\"msg_title\":\"新品品鉴会\",\"invite_type\":16,\"status\":\"未执行\",\"create_date\":\"2024-05-01 10:00:00\"}]"));
        // Registered with the query appended, this answer serves the 已执行 tab's type=3 request,
        // while the plain path serves the first tab's type=0 request. That is how the two tabs
        // show different lists.
        backend.answer("GET", "/member/memberinvite/showInviteRecords/?type=3", ok(SENT));
        backend.answer("GET", "/member/memberinvite/loadTemplate/", ok("[]"));
        backend.answer("GET", "/member/memberinvite/ViewAndSaveMemberInvite/", ok("{\"save\":\"0\",\"memberinvite\":{\"msg_title\":\"周年庆典\",\"msg_content\":\"感恩有你\",\"start_date\":\"2024-04-05 09:00:00\",\"end_date\":\"2024-04-07 09:00:00\",\"department_type\":1,\"send_type\":\"1\",\"immediately_send\":\"0\",\"send_date\":\"2024-04-02 09:00:00\"}}"));
        backend.answer("GET", "/member/membership/getMemberCount", ok("42"));
        backend.answer("GET", "/member/memberinvite/uploadAdderss/", ok("{\"objectId\":\"OB2\",\"type\":\"invite\"}"));
        backend.answer("GET", "/source/Images/invite/OB2/", ok("[]"));
        // A clerk (role 0) skips the hub and opens directly on the record list.
        Activity a = open(user(0, STORE1), "invitation", "会员邀约");
        assertTrue(top(a) instanceof InviteRecordFragment);
        assertEquals("0", request("GET", "/member/memberinvite/showInviteRecords/").params.get("type"));
        shows(a, "新品品鉴会");
        click(view(a, R.id.run3));
        shows(a, "周年庆典");
        // Settles pending loads so the last recorded request is the tab's own request.
        settle();
        assertEquals("3", backend.last("GET", "/member/memberinvite/showInviteRecords/").params.get("type"));
        // The first tab's row must be gone, which shows that the list was replaced and not
        // appended to.
        assertNull(findText(content(a), "新品品鉴会"));
        click(shows(a, "编辑"));
        assertEquals("I2", request("GET", "/member/memberinvite/ViewAndSaveMemberInvite/").params.get("id"));
        assertEquals("周年庆典", ((TextView) view(a, R.id.title)).getText().toString());
        click(view(a, R.id.save));
        // The refusal comes from the save flag "0" in the loaded answer. The next line proves that
        // no update request was sent.
        assertTrue(ShadowToast.showedToast("您暂无权限修改"));
        assertNull(backend.last("POST", "/member/memberinvite/updateMemberInvite/"));
    }

    /** An invitation's push results per channel: each tab asks its own list and keeps its own counts. */
    @Test
    public void pushResultsPerChannel() {
        // The only record is the sent invitation, so its push-record button opens the results for
        // I2.
        backend.answer("GET", "/member/memberinvite/showInviteRecords/", ok(SENT));
        // App-push results: 5 succeeded, 0 failed, with one member row keyed by membership_id.
        backend.answer("GET", "/member/memberinvite/getInviteMsgDetailsById/", ok("{\"success\":\"5\",\"fail\":\"0\",\"list\":[{\"membership_id\":\"M1\",\"realname\":\"王五\"}]}"));
        // SMS results key members as membershipId. The row with send_status 9 carries an error
        // description, which is shown on its row.
        backend.answer("GET", "/member/memberinvite/getInviteSmsDetailsById/", ok("{\"success\":\"1\",\"fail\":\"1\",\"list\":[{\"membershipId\":\"M2\",\"realname\":\"赵六\",\"send_status\":\"0\"},{\"membershipId\":\"M3\",\"realname\":\"孙八\",\"send_status\":\"9\",\"errdesc\":\"空号\"}]}"));
        Activity a = open(user(0, STORE1), "invitation", "会员邀约");
        click(shows(a, "推送记录"));
        assertEquals("I2", request("GET", "/member/memberinvite/getInviteMsgDetailsById/").params.get("id"));
        shows(a, "推送成功");
        assertEquals("5", ((TextView) view(a, R.id.success)).getText().toString());
        click(view(a, R.id.sms));
        assertEquals("I2", request("GET", "/member/memberinvite/getInviteSmsDetailsById/").params.get("id"));
        shows(a, "空号");
        // The fail count shown follows the SMS answer, 1, while that tab is active.
        assertEquals("1", ((TextView) view(a, R.id.fail)).getText().toString());
        click(view(a, R.id.member));
        shows(a, "王五");
        // Switching back restores the app-push tab's own fail count of 0.
        assertEquals("0", ((TextView) view(a, R.id.fail)).getText().toString());
        // A single app-push request shows that the tab reused its first answer instead of asking
        // again.
        assertEquals(1, backend.requests("GET", "/member/memberinvite/getInviteMsgDetailsById/").size());
    }
}
