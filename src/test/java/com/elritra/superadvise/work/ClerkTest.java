package com.elritra.superadvise.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ClerkTest extends WorkTest {

    /** Through the store picker to the clerks; a clerk with members and friends can't be deleted, one without can. */
    @Test
    public void deletesOnlyAClerkWithoutResources() {
        backend.answer("GET", "/member/user/showUserListByStoreId", ok("[{\"id\":\"K1\",\"realname\":\"赵六\",\"count_membership\":3},{\"id\":\"K2\",\"realname\":\"钱七\",\"count_membership\":0}]"));
        backend.answer("GET", "/base/user/getUserAsset/K1", ok("{\"canDelete\":false,\"memberTotal\":3,\"friendTotal\":2,\"remainTotal\":10}"));
        backend.answer("GET", "/base/user/getUserAsset/K2", ok("{\"canDelete\":true}"));
        backend.answer("GET", "/base/user/delete/K2", ok("{}"));
        Activity a = open(user(1, STORE1, STORE2), "clerk_manage", "店员管理");
        clickRow(shows(a, "二号店"));
        assertEquals("D02", request("GET", "/member/user/showUserListByStoreId").params.get("storeId"));
        shows(a, "会员3人");
        click(row(shows(a, "赵六")).findViewById(R.id.delete));
        request("GET", "/base/user/getUserAsset/K1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "该店员还有2位好友、3位会员、10条短信未处理"));
        dialog.dismiss();
        assertNull(backend.last("GET", "/base/user/delete/K1"));
        click(row(shows(a, "钱七")).findViewById(R.id.delete));
        request("GET", "/base/user/delete/K2");
        waitUntil(() -> findText(a.getWindow().getDecorView(), "钱七") == null);
        screenshot(a, "work-clerk-list");
    }

    /** A new clerk: name, gender from the picker, mobile, password (sent as MD5); the list is read again after. */
    @Test
    public void addsAClerk() {
        backend.answer("GET", "/member/user/showUserListByStoreId", ok("[{\"id\":\"K1\",\"realname\":\"赵六\"}]"),
                ok("[{\"id\":\"K1\",\"realname\":\"赵六\"},{\"id\":\"K3\",\"realname\":\"孙八\"}]"));
        backend.answer("POST", "/base/user/create", ok("{}"));
        Activity a = open(user(1, STORE1), "clerk_manage", "店员管理");
        shows(a, "赵六");
        click(view(a, R.id.add));
        setText(a, R.id.userName, "孙八");
        click(view(a, R.id.gender));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        setText(a, R.id.mobile, "13700000000");
        setText(a, R.id.password, "abcd1234");
        click(view(a, R.id.confirm));
        JSONObject sent = request("POST", "/base/user/create").json();
        assertEquals("D01", sent.getString("departmentId"));
        assertEquals("孙八", sent.getString("realname"));
        assertEquals("1", sent.getString("gender"));
        assertEquals("13700000000", sent.getString("mobile"));
        assertEquals("e19d5cd5af0378da05f63f891c7467af", sent.getString("password"));
        waitUntil(() -> backend.requests("GET", "/member/user/showUserListByStoreId").size() == 2);
        settle();
        shows(a, "孙八");
    }
}
