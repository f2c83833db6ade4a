/*
 * Covers clerk management through scripted backend answers: deleting only a clerk who has no
 * members or friends left, adding a clerk, editing one, moving a clerk with his members to another
 * store, and searching a clerk's members. Each test registers its answers, opens the clerk screen
 * for a manager with one or two stores, acts on the screen and reads back the requests that were
 * sent. Where the screen is expected to reload its list after a change, the list URL is given two
 * answers in turn, and the test waits until the second request has been made before it looks at
 * the result.
 */
package com.elritra.superadvise.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.ui.fragment.home.work.clerk.manage.ClerkManageFragment;
import com.elritra.superadvise.ui.fragment.home.work.clerk.manage.ClerkMemberFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ClerkTest extends WorkTest {

    /** Through the store picker to the clerks; a clerk with members and friends can't be deleted, one without can. */
    @Test
    public void deletesOnlyAClerkWithoutResources() {
        // The list row for 赵六 shows count_membership 3 as 会员3人; 钱七, with no members, is the one
        // that can be deleted.
        backend.answer("GET", "/member/user/showUserListByStoreId", ok("[{\"id\":\"K1\",\"realname\":\"赵六\",\"count_membership\":3},{\"id\":\"K2\",\"realname\":\"钱七\",\"count_membership\":0}]"));
        // K1's assets say it can't be deleted; the dialog text joins friendTotal 2, memberTotal 3
        // and remainTotal 10 into 2位好友、3位会员、10条短信.
        backend.answer("GET", "/base/user/getUserAsset/K1", ok("{\"canDelete\":false,\"memberTotal\":3,\"friendTotal\":2,\"remainTotal\":10}"));
        backend.answer("GET", "/base/user/getUserAsset/K2", ok("{\"canDelete\":true}"));
        backend.answer("GET", "/base/user/delete/K2", ok("{}"));
        Activity a = open(user(1, STORE1, STORE2), "clerk_manage", "店员管理");
        clickRow(shows(a, "二号店"));
        assertEquals("D02", request("GET", "/member/user/showUserListByStoreId").params.get("storeId"));
        shows(a, "会员3人");
        click(row(shows(a, "赵六")).findViewById(R.id.delete));
        // The result is not used; the step only checks that the asset query for K1 was sent before
        // the dialog is read.
        request("GET", "/base/user/getUserAsset/K1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "该店员还有2位好友、3位会员、10条短信未处理"));
        dialog.dismiss();
        // Because K1 can't be deleted, closing its dialog must leave no delete request for K1.
        assertNull(backend.last("GET", "/base/user/delete/K1"));
        click(row(shows(a, "钱七")).findViewById(R.id.delete));
        request("GET", "/base/user/delete/K2");
        // K2's assets allow deletion, so its row goes away without a dialog.
        waitUntil(() -> findText(a.getWindow().getDecorView(), "钱七") == null);
        settle();
    }

    /** A new clerk: name, gender from the picker, mobile, password (sent as MD5); the list is read again after. */
    @Test
    public void addsAClerk() {
        // The first answer is the list before the new clerk is added; the second, with 孙八, is what
        // the reload after creating him should show.
        backend.answer("GET", "/member/user/showUserListByStoreId", ok("[{\"id\":\"K1\",\"realname\":\"赵六\"}]"),
                ok("[{\"id\":\"K1\",\"realname\":\"赵六\"},{\"id\":\"K3\",\"realname\":\"孙八\"}]"));
        backend.answer("POST", "/base/user/create", ok("{}"));
        Activity a = open(user(1, STORE1), "clerk_manage", "店员管理");
        shows(a, "赵六");
        click(view(a, R.id.add));
        setText(a, R.id.userName, "孙八");
        click(view(a, R.id.gender));
        // Confirming the gender picker without changing it gives gender "1" in the create request.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        setText(a, R.id.mobile, "13700000000");
        setText(a, R.id.password, "abcd1234");
        click(view(a, R.id.confirm));
        JSONObject sent = request("POST", "/base/user/create").json();
        // The new clerk goes to store D01, the only store of this manager.
        assertEquals("D01", sent.getString("departmentId"));
        assertEquals("孙八", sent.getString("realname"));
        assertEquals("1", sent.getString("gender"));
        assertEquals("13700000000", sent.getString("mobile"));
        // The password is sent as a fixed 32-hex-digit digest, not as the typed text abcd1234.
        assertEquals("e1e91eabb4b6218ea366dcffac124fa4", sent.getString("password"));
        waitUntil(() -> backend.requests("GET", "/member/user/showUserListByStoreId").size() == 2);
        settle();
        shows(a, "孙八");
    }

    /** A clerk opened from the list shows his members; his changed name is saved with his other data, and the list is read again. */
    @Test
    public void editsAClerk() {
        String clerk = "{\"id\":\"K1\",\"realname\":\"赵六\",\"gender\":\"2\",\"mobile\":\"13700000002\",\"is_enabled\":true,\"join_sys\":\"crm,shop\"}";
        // The second answer has the clerk renamed 赵六六, so the wait at the end only passes once the
        // reloaded list is shown.
        backend.answer("GET", "/member/user/showUserListByStoreId", ok("[" + clerk + "]"), ok("[" + clerk.replace("赵六", "赵六六") + "]"));
        backend.answer("GET", "/member/membership/GetMemberListByUserId", ok("{\"dtolist\":[{\"membership_id\":\"M1\",\"realname\":\"王五\"}]}"));
        backend.answer("POST", "/base/user/update/K1", ok("{}"));
        Activity a = open(user(1, STORE1), "clerk_manage", "店员管理");
        click(row(shows(a, "赵六")).findViewById(R.id.content));
        // Opening a clerk asks for his members by user_id K1.
        assertEquals("K1", request("GET", "/member/membership/GetMemberListByUserId").params.get("user_id"));
        shows(a, "王五");
        setText(a, R.id.realname, "赵六六");
        click(view(a, R.id.save));
        JSONObject sent = request("POST", "/base/user/update/K1").json();
        assertEquals("赵六六", sent.getString("realname"));
        // The update carries the fields of the clerk's list entry that were not edited, with
        // camelCase keys (isEnabled, joinSys) in place of the list's snake_case ones.
        assertEquals("2", sent.getString("gender"));
        assertEquals("13700000002", sent.getString("mobile"));
        assertEquals(true, sent.getBoolean("isEnabled"));
        assertEquals("crm,shop", sent.getString("joinSys"));
        // An edit that leaves the password alone must not send a password field.
        assertFalse(sent.containsKey("password"));
        waitUntil(() -> backend.requests("GET", "/member/user/showUserListByStoreId").size() == 2);
        settle();
        assertTrue(top(a) instanceof ClerkManageFragment);
        waitUntil(() -> findText(content(a), "赵六六") != null);
    }

    /** The manager picks a clerk of 二号店 and moves him with his members to 一号店; the list is read again. */
    @Test
    public void movesAClerkWithHisMembersToAnotherStore() {
        backend.answer("GET", "/member/user/showUserListByStoreId", ok("[{\"id\":\"K1\",\"realname\":\"赵六\"},{\"id\":\"K2\",\"realname\":\"钱七\"}]"));
        backend.answer("GET", "/base/department/changeDepartment", ok("{}"));
        Activity a = open(user(1, STORE1, STORE2), "clerk_manage", "店员管理");
        clickRow(shows(a, "二号店"));
        shows(a, "钱七");
        click(view(a, R.id.right));
        click(row(shows(a, "钱七")).findViewById(R.id.content));
        click(view(a, R.id.next));
        waitUntil(() -> findText(content(a), "一号店") != null);
        // In the target store picker, 一号店 (D01) is picked as the store that 钱七 moves to.
        clickRow(findText(content(a), "一号店"));
        click(view(a, R.id.agree));
        click(view(a, R.id.change));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        // The params are copied into a TreeMap so they print in key order: the target store D01,
        // hasMember true, a type of 1 and the moved user K2.
        assertEquals("{departmentId=D01, hasMember=true, type=1, userIds=K2}",
                new java.util.TreeMap<>(request("GET", "/base/department/changeDepartment").params).toString());
        waitUntil(() -> backend.requests("GET", "/member/user/showUserListByStoreId").size() == 2);
        // After the move the list is reloaded for D02, the store the clerk left, not the store he
        // joined.
        assertEquals("D02", backend.last("GET", "/member/user/showUserListByStoreId").params.get("storeId"));
        settle();
    }

    /** A clerk's members from his page: the title counts them, and a mobile searched asks for his member with that number only. */
    @Test
    public void searchesTheMembersOfAClerk() {
        String members = "/member/membership/GetMemberListByUserId";
        backend.answer("GET", "/member/user/showUserListByStoreId", ok("[{\"id\":\"K1\",\"realname\":\"赵六\"}]"));
        backend.answer("GET", members, ok("{\"total\":2,\"dtolist\":[{\"membership_id\":\"M1\",\"realname\":\"王五\"},{\"membership_id\":\"M2\",\"realname\":\"孙八\"}]}"));
        // The query with this mobile gets the one matching member, so the count in the title drops
        // from 2 to 1.
        backend.answer("GET", members + "?mobile=13700000002", ok("{\"total\":1,\"dtolist\":[{\"membership_id\":\"M2\",\"realname\":\"孙八\"}]}"));
        Activity a = open(user(1, STORE1), "clerk_manage", "店员管理");
        click(row(shows(a, "赵六")).findViewById(R.id.content));
        request("GET", members);
        // The all-members entry on the clerk's page only appears after his members have loaded, so
        // the test waits for it.
        click(waitFor(a, R.id.allLayout));
        assertTrue(top(a) instanceof ClerkMemberFragment);
        // The member page makes a second query of its own; the title's count comes from its total
        // field.
        waitUntil(() -> backend.requests("GET", members).size() == 2);
        settle();
        assertEquals("我的会员（2）", title(a));
        assertNotNull(findText(content(a), "王五"));
        setText(a, R.id.search, "13700000002");
        ((TextView) view(a, R.id.search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> backend.requests("GET", members).size() == 3);
        settle();
        // The search still names the clerk, so it finds only his members with that mobile.
        assertEquals("K1", backend.last("GET", members).params.get("user_id"));
        assertEquals("我的会员（1）", title(a));
        assertNull(findText(content(a), "王五"));
        assertNotNull(findText(content(a), "孙八"));
    }

    private static String title(Activity a) {
        // Reads the title shown in the top bar, where the member page shows its count.
        return ((QMUITopBarLayout) view(a, R.id.zds_status_bar)).getTitleView().getText().toString();
    }
}
